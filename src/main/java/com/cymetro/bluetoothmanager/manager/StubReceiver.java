package com.cymetro.bluetoothmanager.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StubReceiver extends BroadcastReceiver {
    final BleManager3 owner;

    StubReceiver(BleManager3 owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
