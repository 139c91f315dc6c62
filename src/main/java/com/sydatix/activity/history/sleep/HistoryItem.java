/*
 * One timed entry of sleep history: its calendar time, history time and state type.
 */
package com.sydatix.activity.history.sleep;

import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;

import java.util.Calendar;

public interface HistoryItem {
    public abstract Calendar getCalendar();

    public abstract HistoryTime getTime();

    public abstract int getType();

}
