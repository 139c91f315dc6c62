package com.sydatix.activity.history.item;

import com.sydatix.activity.history.sleep.HistoryItem;

import java.util.Calendar;

/**
 * A history entry shown in a list by its kind and its day; a sleep timeline segment too.
 */
public interface TimedHistoryItem extends HistoryItem {
    int getType();

    Calendar getCalendar();
}
