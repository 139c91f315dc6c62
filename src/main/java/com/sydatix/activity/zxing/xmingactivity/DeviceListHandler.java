/*
 * Appends each discovered device and its RSSI to two parallel lists on the activity's handler
 * thread, then refreshes the adapter.
 */
package com.sydatix.activity.zxing.xmingactivity;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;

class DeviceListHandler extends Handler {

    /*package access*/final ChooseSportDEVActivity activity;

    DeviceListHandler(ChooseSportDEVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        // 0x3E8 is 1000, the code that DeviceDiscoveryCallback sends.
        if (msg.what == 0x3E8) {
            activity.devices.add((BluetoothDevice) msg.obj);
            activity.integerList.add(msg.arg1);
        }
        // The adapter is refreshed for every message, not only for 1000.
        activity.adapter.setDevices(activity.devices);
    }
}
