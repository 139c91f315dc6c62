package com.cymetro.bluetoothmanager.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * onReceive is empty, so every delivered intent is ignored.
 */
class ActionReceiver extends BroadcastReceiver {
    final BleManager manager;

    ActionReceiver(BleManager manager) {
        this.manager = manager;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
