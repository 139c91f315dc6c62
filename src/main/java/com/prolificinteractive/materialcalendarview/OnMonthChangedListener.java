package com.prolificinteractive.materialcalendarview;

/**
 * Told when another page (month or week) is shown, with its first day.
 */
public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
