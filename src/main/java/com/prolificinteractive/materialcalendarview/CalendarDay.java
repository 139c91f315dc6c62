package com.prolificinteractive.materialcalendarview;

import com.prolificinteractive.materialcalendarview.c.b_2;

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
    b_2 marker;

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** Today. */
    public static CalendarDay a() {
        return a(Calendar.getInstance());
    }

    public static CalendarDay a(Calendar calendar) {
        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static CalendarDay from(Calendar calendar) {
        return a(calendar);
    }

    public static CalendarDay a(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return a(calendar);
    }

    public int b() {
        return year;
    }

    public int c() {
        return month;
    }

    public int d() {
        return day;
    }

    /** Sets the calendar to the start of this day. */
    public void copyTo(Calendar calendar) {
        calendar.clear();
        calendar.set(year, month, day);
    }

    public Calendar b(Calendar calendar) {
        copyTo(calendar);
        return calendar;
    }

    public Calendar l() {
        return b(Calendar.getInstance());
    }

    public Date k() {
        return l().getTime();
    }

    /** Marker (rest day, work day) drawn on this day while a decorator shows it. */
    public void a(b_2 marker) {
        this.marker = marker;
    }

    private int[] lunar() {
        int[] lunar = q.b(year, month + 1, day);
        return lunar != null ? lunar : new int[]{year, 1, 1, 0};
    }

    /** Lunar date, e.g. "正月初一". */
    public String e() {
        return f() + g();
    }

    /** Lunar month, e.g. "闰二月". */
    public String f() {
        int[] lunar = lunar();
        return q.a(lunar[1], lunar[3] == 1);
    }

    /** Lunar day, e.g. "十五". */
    public String g() {
        return q.h(lunar()[2]);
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
