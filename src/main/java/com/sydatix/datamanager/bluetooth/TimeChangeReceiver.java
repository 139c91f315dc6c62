/*
 * Pushes the phone's current time to a connected band when the system clock or time zone changes,
 * while date-change broadcasts are received but do nothing.
 */
package com.sydatix.datamanager.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.cymetro.bluetoothmanager.entity.Send_Time_Sync_Struct_K3;
import com.cymetro.common.support.BaseReceiver;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;

public class TimeChangeReceiver extends BaseReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.e("TimeChange", "时间改变的广播");

        switch (intent.getAction()) {
            case Intent.ACTION_TIME_CHANGED:
                //系统时间更改
                syncTimeToDevice();
                break;

            // This action is registered in the filter but sends nothing, so only the log line
            // runs.
            case Intent.ACTION_DATE_CHANGED:
                //系统日期更改
                break;

            case Intent.ACTION_TIMEZONE_CHANGED:
                //时区更改
                syncTimeToDevice();
                break;
        }
    }

    /**
     * 同步时间给手环
     */
    private void syncTimeToDevice() {
        // When no band is connected the change is dropped, not queued for a later sync.
        if (BleCommands.isConnected()) {
            // The struct is built at send time, so it carries the time after the change.
            BleCommands.getSender().sendTimeSync(Send_Time_Sync_Struct_K3.now());
        }
    }

    @Override
    public IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        return filter;
    }
}
