package com.prolificinteractive.materialcalendarview;

/**
 * Display mode of MaterialCalendarView: a month per page or a week per page.
 */
public enum CalendarMode {
    MONTHS(6),
    WEEKS(1);

    final int rows;

    CalendarMode(int rows) {
        this.rows = rows;
    }
}
