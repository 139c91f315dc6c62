package com.prolificinteractive.materialcalendarview;

/**
 * Display mode of MaterialCalendarView: a month per page or a week per page.
 */
public enum c_2 {
    MONTHS(6),
    WEEKS(1);

    final int rows;

    c_2(int rows) {
        this.rows = rows;
    }
}
