/*
 * Carries one scan result (device, signal strength, raw record) onto a handler so the proxy can
 * report it, unless the proxy is currently suppressing scan results.
 */
package com.cymetro.bluetoothmanager.ble;

import android.bluetooth.BluetoothDevice;

class DeviceFoundTask implements Runnable {

    final GattCallbackAdapter owner;
    final BluetoothDevice device;
    final int rssi;
    final byte[] data;

    DeviceFoundTask(GattCallbackAdapter owner, BluetoothDevice device, int rssi, byte[] data) {
        this.owner = owner;
        this.device = device;
        this.rssi = rssi;
        this.data = data;
    }

    @Override
    public void run() {
        // While suppressed the result is dropped, not queued, so it is never reported later.
        if (!owner.proxy.isScanSuppressed()) {
            owner.proxy.notifyDeviceFound(device, rssi, data);
        }
    }
}
