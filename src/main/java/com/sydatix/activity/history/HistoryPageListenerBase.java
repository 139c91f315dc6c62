package com.sydatix.activity.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cymetro.common.support.BaseReceiver;

/**
 * Tells a history screen, between attach and detach, that its page is shown again: the app came
 * back to the foreground ("ACTION_APP_DID_ENTER_FOREGROUND") or the date changed.
 */
public abstract class HistoryPageListenerBase extends BaseReceiver {

    public void attach(Activity activity) {
        register(activity);
    }

    public void detach(Activity activity) {
        unregister(activity);
    }

    @Override
    protected void configureFilter(IntentFilter filter) {
        filter.addAction("ACTION_APP_DID_ENTER_FOREGROUND");
        filter.addAction(Intent.ACTION_DATE_CHANGED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        onEnable();
    }

    public void onEnable() {
    }
}
