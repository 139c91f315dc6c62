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

    /**
     * How many periods the history shows (the bar gallery and the day pager count back this
     * far).
     */
    public int count() {
        switch (this) {
            case HOUR_HALF:
                return 48 * 31;
            case DAY:
                return 366 * 2;
            case WEEK:
                return 53 * 2;
            default:
                return 24;
        }
    }

    /**
     * The start of the period at index: 0 is the current one, 1 the one before, -1 the next.
     */
    public long startOfIndex(int index) {
        java.util.Calendar calendar = DateUtils.calendarOf(floor(DateUtils.currentMillis()));
        switch (this) {
            case HOUR_HALF:
                calendar.add(java.util.Calendar.MINUTE, -30 * index);
                return calendar.getTimeInMillis();
            case WEEK:
                calendar.add(java.util.Calendar.DAY_OF_YEAR, -7 * index);
                break;
            case MONTH:
                calendar.add(java.util.Calendar.MONTH, -index);
                break;
            case DAY_30:
                calendar.add(java.util.Calendar.DAY_OF_YEAR, -30 * index);
                break;
            default:
                calendar.add(java.util.Calendar.DAY_OF_YEAR, -index);
                break;
        }
        // Midnight again, whatever daylight saving did to the hour.
        return floor(calendar.getTimeInMillis() + DAY_MILLIS / 2);
    }

    /**
     * The end (exclusive) of the period at index: the start of the one after it.
     */
    public long endOfIndex(int index) {
        return startOfIndex(index - 1);
    }

    public long[] rangeOf(int index) {
        return new long[]{startOfIndex(index), endOfIndex(index)};
    }

    /**
     * The index of the period that holds the time.
     */
    public int indexOf(long millis) {
        return getOffset(millis);
    }

    /**
     * Days of the period at index that have begun (all of them for a past period).
     */
    public int daysIn(int index) {
        long end = Math.min(endOfIndex(index), DAY.endOfIndex(0));
        return Math.max(1, DAY.indexOf(startOfIndex(index)) - DAY.indexOf(end - 1) + 1);
    }

    /**
     * The day count a value of the period at index is averaged over: 1 for a day or half hour.
     */
    public int getUnit(int index) {
        return this == WEEK || this == MONTH ? daysIn(index) : 1;
    }

    /**
     * The label of the period at index; a week shows its first and last day on two lines.
     */
    public String formatLabel(int index) {
        long start = startOfIndex(index);
        switch (this) {
            case HOUR_HALF:
                return format("HH:mm", start);
            case WEEK:
                return format("MM/dd", start) + "\n" + format("MM/dd", endOfIndex(index) - 1);
            case MONTH:
                return format("yyyy/MM", start);
            default:
                return format("MM/dd", start);
        }
    }

    private static String format(String pattern, long millis) {
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(new java.util.Date(millis));
    }

    public long getStepMillis() {
        return interval;
    }

    public long getValue() {
        return interval;
    }

    public long getDuration() {
        return interval;
    }

    public long startOf(long millis) {
        return floor(millis);
    }

    public int pageIndexOf(long millis) {
        return indexOf(millis);
    }

    public int getPosition(long millis) {
        return indexOf(millis);
    }

    public long getStart(int index) {
        return startOfIndex(index);
    }

    public long getStartTime(int index) {
        return startOfIndex(index);
    }

    public long getTime(int index) {
        return startOfIndex(index);
    }

    public long getTimeAt(int index) {
        return startOfIndex(index);
    }

    public long pageStartMillis(int index) {
        return startOfIndex(index);
    }

    public long millisOf(int index) {
        return startOfIndex(index);
    }

    public long getEndTime(int index) {
        return endOfIndex(index);
    }

    public long[] getRangeAt(int index) {
        return rangeOf(index);
    }

    public int getCount() {
        return count();
    }

    public int pageCount() {
        return count();
    }

    public String labelOf(int index) {
        return formatLabel(index);
    }

    public String getLabel(int index) {
        return formatLabel(index);
    }
}
