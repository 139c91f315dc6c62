/*
 * Scan and connect listener for ConnectBluByInputActivity that looks for the device whose address
 * matches the typed four-digit code. Each found address becomes six bytes, CrcUtil computes a CRC
 * over them, and its remainder modulo 10000 is compared with retryCount. A match stores the
 * address, connects to the device and turns the timeout off. Once connected, the pending
 * disconnectTask is cancelled and ReconnectTask runs finishPairing three seconds later.
 */
package com.sydatix.activity.zxing.xmingactivity;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.util.Log;

import com.cymetro.bluetoothmanager.ble.BleConnection;
import com.cymetro.common.util.CrcUtil;

class PairingCallback extends BleConnection.BleConnectionListener.DeviceListenerAdapter {

    final ConnectBluByInputActivity activity;

    PairingCallback(ConnectBluByInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected(BleConnection mConn) {
        // The new Handler is tied to the Looper of the thread that delivers this callback.
        activity.handler.removeCallbacks(activity.disconnectTask);
        new Handler().postDelayed(new ReconnectTask(this), 3000);
    }

    @Override
    public void onDeviceFound(BleConnection connection, BluetoothDevice device, int rssi, byte[] scanRecord) {
        String[] split = device.getAddress().split(":");
        // Addresses that do not split into exactly six fields are skipped.
        if (split.length == 6) {
            byte[] a = new byte[6];
            // Each field is parsed as hex, and byteValue keeps the low eight bits, so C4 (196)
            // becomes -60.
            a[0] = Integer.valueOf(split[0], 16).byteValue();
            a[1] = Integer.valueOf(split[1], 16).byteValue();
            a[2] = Integer.valueOf(split[2], 16).byteValue();
            a[3] = Integer.valueOf(split[3], 16).byteValue();
            a[4] = Integer.valueOf(split[4], 16).byteValue();
            a[5] = Integer.valueOf(split[5], 16).byteValue();
            int crc16 = CrcUtil.calculateCrc(a);
            // For a CRC of 51234, 51234 % 10000 is 1234, which matches a typed code of 1234; a
            // typed 0123 parses to 123 and needs a remainder of 123.
            if (activity.retryCount == crc16 % 10000) {
                activity.macAddress = device.getAddress();
                activity.connectDevice(device);
                activity.setTimeoutEnabled(false);
            }
            Log.i("liu", "--------code=" + activity.retryCount + "--crc16=" + crc16 + "--------" + device.getAddress() + "------------------   name=" + device.getName());
        }
    }

}
