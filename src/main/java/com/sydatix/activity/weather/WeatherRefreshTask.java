/*
 * Starts a location fetch through its manager, then reposts itself on the manager's handler every
 * 30 minutes (1800000 ms).
 */
package com.sydatix.activity.weather;

/**
 * 周期更新天气数据，触发获取位置
 */
class WeatherRefreshTask implements Runnable{
    final WeatherManager manager;

    WeatherRefreshTask(WeatherManager owner) {
        this.manager = owner;
    }

    @Override
    public void run() {
        manager.fetchLocation();
        manager.handler.postDelayed(this, 1000 * 60 * 30);
    }
}
