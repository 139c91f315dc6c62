package com.sydatix.activity.zxing.xmingactivity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows Bluetooth power changes for the code input screen: once Bluetooth is on, the scan is
 * restarted if a code has already been typed.
 */
class StateReceiver extends BroadcastReceiver {
    final ConnectBluByInputActivity activity;

    StateReceiver(ConnectBluByInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
                && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)
                == BluetoothAdapter.STATE_ON) {
            activity.handler.post(new RetryCheckTask(this));
        }
    }
}
