package com.prolificinteractive.materialcalendarview;

/**
 * Told when another page (month or week) is shown, with its first day.
 */
public interface aa {
    void a(MaterialCalendarView widget, CalendarDay date);
}
