/*
 * BLE scan callback for a GattConnection: each advertisement is reported to the connection's
 * callback unless its device is already in knownDevices.
 */
package com.cymetro.bluetoothmanager.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class LeScanListener implements BluetoothAdapter.LeScanCallback {

    final GattConnection connection;

    LeScanListener(GattConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        // The check and the report both run under the knownDevices lock, so code synchronized on
        // that set cannot change it in between; exceptions are logged and swallowed.
        synchronized (connection.knownDevices) {
            try {
                connection.log("----onLeScan----");
                if (!connection.knownDevices.contains(bluetoothDevice)) {
                    connection.callback.onDeviceFound(bluetoothDevice, rssi, scanRecord);
                }
            } catch (Exception e) {
                connection.log("----onLeScan----异常");
                e.printStackTrace();
            }
        }
    }
}
