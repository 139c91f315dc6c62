/*
 * Listens for the system time zone change broadcast. It then invalidates every cached history
 * proxy through HistoryProxyRegistry.refreshAll and sends an APP_ACTION_TIMEZONE_CHANGED broadcast
 * through DeviceUtils.
 */
package com.sydatix.datamanager.control.historyproxy;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cymetro.common.support.BaseReceiver;
import com.cymetro.common.util.DeviceUtils;
import com.sydatix.App;

final class TimezoneChangeReceiver extends BaseReceiver {
    @Override
    public IntentFilter createIntentFilter() {
        return new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        HistoryProxyRegistry.refreshAll();
        DeviceUtils.sendPackageBroadcast(App.getInstance2(), "APP_ACTION_TIMEZONE_CHANGED");
    }
}
