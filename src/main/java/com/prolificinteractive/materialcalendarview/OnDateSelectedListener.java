package com.prolificinteractive.materialcalendarview;

/**
 * Told when the user taps a day.
 */
public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
