/*
 * Carries one scan result and, when run, hands device, RSSI and scan record to each listener
 * registered on the connection.
 */
package com.cymetro.bluetoothmanager.ble;

import android.bluetooth.BluetoothDevice;

class NotifyDeviceFoundRunnable implements Runnable {
    final BleConnection connection;
    final BluetoothDevice device;
    final int rssi;
    final byte[] data;

    NotifyDeviceFoundRunnable(BleConnection connection, BluetoothDevice device, int rssi, byte[] data) {
        this.connection = connection;
        this.device = device;
        this.rssi = rssi;
        this.data = data;
    }

    @Override
    public void run() {
        // Same interned-literal lock as the other notify runnables, so listener callbacks from
        // these four tasks do not run concurrently with each other.
        synchronized ("DeviceProxy") {
            for (BleConnection.BleConnectionListener listener : connection.listeners) {
                listener.onDeviceFound(connection, device, rssi, data);
            }
        }
    }
}
