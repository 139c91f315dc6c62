/*
 * Holds a history time as a wall-clock value: a UTC timestamp shifted by the default time zone's
 * offset at that instant, so equality, ordering and hashing compare local times. getDayStart
 * converts back through DateUtils.toZoneMillis for use with Calendar. plusMillis, copy and clone
 * build new instances from the stored value without shifting it again.
 */
package com.sydatix.datamanager.control.historyproxy.time;

import com.cymetro.common.util.DateUtils;
import com.cymetro.common.util.Preconditions;
import com.sydatix.activity.history.ChartPeriod;

import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 这个且做为保存历史数据的记录值，
 * 出来以后只能是某个时区的值，中间肯定要经过对应的Calendar处理，否则获取不到时间跟对应的历史迭代
 */
public final class HistoryTime implements Serializable, Cloneable, Comparable{
    private long millis;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public int compareTo(Object o) {
        // Because of the cast, comparing with anything but a HistoryTime throws
        // ClassCastException.
        return compareValue((HistoryTime) o);
    }

    public HistoryTime(){
        this(DateUtils.currentMillis());
    }

    /**
     * timestamp是一个数据存储的值,作为历史数据值得索引
     */
    public HistoryTime(long timestamp){
        //设计成数据值
        int offset = TimeZone.getDefault().getOffset(timestamp);
        // Under UTC+8, timestamp 0 is stored as 28,800,000; the offset is taken at the timestamp
        // itself, so daylight saving at that moment is included.
        this.millis = timestamp + offset;
    }

    public HistoryTime(long value, boolean isValue){
        // The flag only separates this already-shifted value from the timestamp constructor; false
        // is rejected.
        Preconditions.checkArgument(isValue, "isValue一定要传true");
        millis = value;
    }

    /**
     * 内部对应的值
     */
    @Deprecated
    public long getMillis(){
        return millis;
    }

    /**
     * 映射到对应的安卓时间,
     * 结果放入系统的Calendar就能看到对应的时间
     */
    public long getDayStart(){
        TimeZone zone = TimeZone.getDefault();
        return DateUtils.toZoneMillis(millis, zone);
    }

    /**
     * A Calendar at getDayStart(), to read the local date and time fields.
     */
    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getDayStart());
        return calendar;
    }

    @Deprecated
    public HistoryTime addMillis(long incrementValue){
        return plusMillis(incrementValue);
    }

    public HistoryTime plusMillis(long incrementValue){
        return new HistoryTime(millis + incrementValue, true);
    }

    public HistoryTime nextDay(){
        // The floored instant goes through the timestamp constructor, so the zone offset is
        // applied to it again.
        return new HistoryTime(ChartPeriod.DAY.floor(getDayStart()));
    }

    public HistoryTime copy(){
        return plusMillis(0);
    }

    @Override
    public String toString(){
        return String.valueOf(millis);
    }

    public int compareValue(HistoryTime another){
        if(millis > another.millis){
            return 1;
        } else if(millis < another.millis){
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HistoryTime && millis == ((HistoryTime) o).millis;
    }

    @Override
    public int hashCode() {
        return (int)(millis ^ (millis>>>32));
    }
}
