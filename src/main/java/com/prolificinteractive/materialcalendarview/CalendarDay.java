package com.prolificinteractive.materialcalendarview;

import com.prolificinteractive.materialcalendarview.c.DayMarker;

import java.util.Calendar;
import java.util.Date;

/**
 * A day of the calendar (month 0-based, as in {@link Calendar}), with its lunar date and the
 * marker a decorator gave it.
 */
public final class CalendarDay {

    private final int year;
    private final int month;
    private final int day;
    DayMarker marker;

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** Today. */
    public static CalendarDay today() {
        return from(Calendar.getInstance());
    }

    public static CalendarDay from(Calendar calendar) {
        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static CalendarDay fromMillis(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return from(calendar);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** Sets the calendar to the start of this day. */
    public void copyTo(Calendar calendar) {
        calendar.clear();
        calendar.set(year, month, day);
    }

    public Calendar toCalendar(Calendar calendar) {
        copyTo(calendar);
        return calendar;
    }

    public Calendar getCalendar() {
        return toCalendar(Calendar.getInstance());
    }

    public Date getDate() {
        return getCalendar().getTime();
    }

    /** Marker (rest day, work day) drawn on this day while a decorator shows it. */
    public void setMarker(DayMarker marker) {
        this.marker = marker;
    }

    private int[] lunar() {
        int[] lunar = LunarCalendar.solarToLunar(year, month + 1, day);
        return lunar != null ? lunar : new int[]{year, 1, 1, 0};
    }

    /** Lunar date, e.g. "正月初一". */
    public String getLunarDateName() {
        return getLunarMonthName() + getLunarDayName();
    }

    /** Lunar month, e.g. "闰二月". */
    public String getLunarMonthName() {
        int[] lunar = lunar();
        return LunarCalendar.lunarMonthName(lunar[1], lunar[3] == 1);
    }

    /** Lunar day, e.g. "十五". */
    public String getLunarDayName() {
        return LunarCalendar.lunarDayName(lunar()[2]);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDay)) {
            return false;
        }
        CalendarDay other = (CalendarDay) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return (year * 10000) + (month * 100) + day;
    }

    @Override
    public String toString() {
        return "CalendarDay{" + year + "-" + month + "-" + day + "}";
    }
}
