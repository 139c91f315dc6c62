/*
 * Day-granularity range view that HistoryProxy keeps as its dayTracker; it hands query bounds back
 * unchanged and clears a single day's loaded flag on the wrapped proxy.
 */
package com.sydatix.datamanager.control.historyproxy;

class DayRangeTracker extends HistoryRangeProxy.HistoryRangeView {
    final HistoryProxy owner;

    DayRangeTracker(HistoryProxy owner, HistoryRangeProxy internal) {
        super(internal);
        this.owner = owner;
    }

    @Override
    public void clearDay(long day) {
        getProxy().clearFlag(day);
    }

    /**
     * 按天查询时不做对齐，原样返回区间
     *
     * @param start 查询起始点
     * @param end   查询结尾点
     */
    @Override
    public long[] alignRange(long start, long end) {
        return new long[]{start, end};
    }
}
