/*
 * Scan callback for ChooseSportDEVActivity that forwards each device it does not find in the
 * activity's devices list to the activity's handler. It sends message 1000 with the device in obj
 * and the RSSI in arg1. The lookup compares addresses, not device objects, so a later
 * advertisement from an address the handler has already added is dropped.
 */
package com.sydatix.activity.zxing.xmingactivity;

import android.bluetooth.BluetoothDevice;
import android.os.Message;
import android.util.Log;

/**
 * Reports each newly seen address once. The list itself is changed only through the activity's DeviceListHandler.
 */
class DeviceDiscoveryCallback implements ce.com.cenewbluesdk.scan.ScanManager.ScanCallback {

    /*package access*/final ChooseSportDEVActivity activity;

    DeviceDiscoveryCallback(ChooseSportDEVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
        Log.e("liu", "address="+device.getAddress());
        boolean hasAdd = false;
        // Only entries that DeviceListHandler has already appended are found here, because this
        // loop reads the list but never writes it.
        for (BluetoothDevice bluetoothDevice : activity.devices) {
            if (device.getAddress().equals(bluetoothDevice.getAddress())) {
                hasAdd = true;
                break;
            }
        }
        if (!hasAdd) {
            Log.i("discovered bluetooth", device.getAddress());
            // Message.obtain takes a message from the pool instead of allocating a new one.
            Message msg = Message.obtain();
            msg.what = 1000;
            msg.obj = device;
            msg.arg1 = rssi;
            activity.handler.sendMessage(msg);
        }
    }
}
