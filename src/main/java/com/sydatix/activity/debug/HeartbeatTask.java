/*
 * Runnable that sends a phone-control struct built with 3 whenever Bluetooth is connected, then
 * reschedules itself on the app's message handler.
 */
package com.sydatix.activity.debug;

import com.cymetro.bluetoothmanager.entity.Send_PhoneControlStruct;
import com.sydatix.App;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;

class HeartbeatTask implements Runnable {
    final DebugActivity.DebugFragment owner;

    HeartbeatTask(DebugActivity.DebugFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (BleCommands.isConnected()) {
            BleCommands.getSender().sendStruct(new Send_PhoneControlStruct(3));
        }
        // Rescheduling happens even while disconnected, so the loop repeats every owner.interval
        // until this runnable is removed from the handler.
        App.getMessageHandler().postDelayed(this, owner.interval);
    }
}
