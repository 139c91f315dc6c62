package com.bralaro.lineview;

/**
 * Axis range in display units. RangeController reads start, step and end after each setRange.
 */
public interface AxisRange {
    /**
     * 设置数据区间情况。区间的端点可能会大于或小于参数s、e
     * @param s 数据大小的最小边界。也可以是：之前的最小边界与参数给出的最小边界的较小值。
     * @param e 数据大小的最大边界。也可以是：之前的最大边界与参数给出的最大边界的较大值。
     */
    public void setRange(float s, float e);

    public float getStart();

    public float getEnd();

    /**
     * 获取Y轴的刻度区间（刻度之间的间隔）
     */
    public float getStep();
}
