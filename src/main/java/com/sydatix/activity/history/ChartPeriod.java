package com.sydatix.activity.history;

import com.cymetro.common.util.DateUtils;

import java.util.TimeZone;

/**
 * The periods the history is cut into: half hours inside a day, days, weeks, months and the
 * 30-day windows the server exchanges. Times are local (Android) millis.
 */
public enum ChartPeriod {
    HOUR_HALF(30 * 60 * 1000L),
    DAY(ChartPeriod.DAY_MILLIS),
    WEEK(7 * ChartPeriod.DAY_MILLIS),
    /**
     * Months differ in length, so MONTH has no fixed interval.
     */
    MONTH(-1),
    DAY_30(30 * ChartPeriod.DAY_MILLIS);

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    private final long interval;

    ChartPeriod(long interval) {
        this.interval = interval;
    }

    /**
     * The fixed length of one period, or -1 when it varies.
     */
    public long getInterval() {
        return interval;
    }

    public long getMillis() {
        return interval;
    }

    public long getSpanMillis() {
        return interval;
    }

    /**
     * The start of the period that holds the time.
     */
    public long floor(long millis) {
        switch (this) {
            case HOUR_HALF:
                return DateUtils.floorToInterval(millis, interval);
            case DAY:
                return DateUtils.startOfDayMillis(millis);
            case WEEK:
                return DateUtils.startOfWeek(millis, 0);
            case MONTH:
                return DateUtils.startOfMonth(millis);
            default:
                // 30-day windows counted from the local epoch day; the half day added absorbs a
                // daylight-saving hour before flooring to midnight.
                long day = DateUtils.startOfDayMillis(millis);
                long epochDay = Math.floorDiv(day + TimeZone.getDefault().getOffset(day), DAY_MILLIS);
                return DateUtils.startOfDayMillis(day - Math.floorMod(epochDay, 30L) * DAY_MILLIS + DAY_MILLIS / 2);
        }
    }

    public long floorTo(long millis) {
        return floor(millis);
    }

    public long floorTime(long millis) {
        return floor(millis);
    }

    /**
     * How many periods the time lies before now: 0 for the current one, 1 for the one before.
     */
    public int getOffset(long millis) {
        long now = floor(DateUtils.currentMillis());
        long then = floor(millis);
        if (interval > 0) {
            return (int) Math.round((now - then) / (double) interval);
        }
        java.util.Calendar a = DateUtils.calendarOf(now);
        java.util.Calendar b = DateUtils.calendarOf(then);
        return (a.get(java.util.Calendar.YEAR) - b.get(java.util.Calendar.YEAR)) * 12
                + a.get(java.util.Calendar.MONTH) - b.get(java.util.Calendar.MONTH);
    }
}
