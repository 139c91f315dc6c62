/*
 * Receives the system's classic discovery broadcasts for LeDeviceProxy. Discovery start and finish
 * are only logged. Each found device is forwarded to the proxy with its signal strength.
 */
package com.cymetro.bluetoothmanager.ble;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cymetro.bluetoothmanager.helper.BtLog;

class DiscoveryReceiver extends BroadcastReceiver {

    final LeDeviceProxy owner;

    DiscoveryReceiver(LeDeviceProxy owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Switching on a String throws NullPointerException when the intent has no action. The
        // filter registered in connectWithContext admits only the three actions handled here.
        switch (action) {
            case "android.bluetooth.adapter.action.DISCOVERY_STARTED":
                BtLog.pScan("扫描广播", "Started");
                break;
            case "android.bluetooth.adapter.action.DISCOVERY_FINISHED":
                BtLog.pScan("扫描广播", "Finished");
                break;
            case "android.bluetooth.device.action.FOUND":
                {
                    BluetoothDevice mt = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    // RSSI defaults to 0 when the extra is missing; classic discovery supplies no
                    // scan record, so null is passed.
                    short rssi = intent.getShortExtra("android.bluetooth.device.extra.RSSI", (short) 0);
                    owner.notifyDeviceFound(mt, rssi, null);
                }
                break;
        }
    }
}
