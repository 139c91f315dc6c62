package com.sydatix.activity.history.item;

import java.util.Calendar;

/**
 * A history entry shown in a list by its kind and its day.
 */
public interface TimedHistoryItem {
    int getType();

    Calendar getCalendar();
}
