package com.prolificinteractive.materialcalendarview;

/**
 * Told when the user taps a day.
 */
public interface z {
    void a(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
