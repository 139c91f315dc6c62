package com.sydatix.activity.history;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cymetro.common.support.BaseReceiver;

/**
 * Refreshes a history page when the day it shows may have changed: date, clock or time zone
 * changes (the system's, and the app's own "APP_ACTION_TIMEZONE_CHANGED"). Registered while the
 * page is resumed; {@link #refresh()} runs {@link #onRefresh()} unless a subclass replaces it.
 */
public abstract class PagerRefresher extends BaseReceiver {

    @Override
    protected void configureFilter(IntentFilter filter) {
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction("APP_ACTION_TIMEZONE_CHANGED");
    }

    /**
     * Also called directly, with null arguments, when a half-hour slot ends.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        refresh();
    }

    public void refresh() {
        onRefresh();
    }

    public void onRefresh() {
    }
}
