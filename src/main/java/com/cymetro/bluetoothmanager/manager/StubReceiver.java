package com.cymetro.bluetoothmanager.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StubReceiver extends BroadcastReceiver {
    final BleManager3 owner;

    StubReceiver(BleManager3 owner) {
        this.owner = owner;
    }

    /**
     * The app going to the foreground turns the gsensor data on; background or screen off turns
     * it off.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean foreground = "ACTION_APP_DID_ENTER_FOREGROUND".equals(intent.getAction());
        owner.defaultHandler.removeCallbacks(owner.gsDataTask);
        owner.gsDataTask.enabled = foreground;
        owner.defaultHandler.post(owner.gsDataTask);
    }
}
