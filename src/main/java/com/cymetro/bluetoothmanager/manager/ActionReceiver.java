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
    /**
     * The app going to the foreground turns the gsensor data on; background or screen off turns
     * it off.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean foreground = "ACTION_APP_DID_ENTER_FOREGROUND".equals(intent.getAction());
        manager.mainHandler.removeCallbacks(manager.gsDataTransTask);
        manager.gsDataTransTask.enabled = foreground;
        manager.mainHandler.post(manager.gsDataTransTask);
    }
}
