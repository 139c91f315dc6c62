package com.sydatix.activity.history.weigh;

/**
 * 占位
 */
class WeightPlaceholder {
}
