/*
 * TAG holds the text of HistoryTime's Class.toString(), which is the word "class" followed by the
 * full class name.
 */
package com.sydatix.datamanager.sql;

import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;

public class SqlConstants {
    public static final String TAG = HistoryTime.class.toString();
}
