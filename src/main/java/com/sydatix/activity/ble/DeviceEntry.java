/*
 * A scanned device paired with its RSSI. Equality looks only at the device while ordering looks
 * only at RSSI, so a list can replace a device's entry and sort strongest signal first.
 */
package com.sydatix.activity.ble;

import android.bluetooth.BluetoothDevice;

public class DeviceEntry implements Comparable{
    public BluetoothDevice device;
    public int rssi;

    public DeviceEntry(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof DeviceEntry) && device.equals(((DeviceEntry) o).device);
    }

    @Override
    public int compareTo(Object another) {
        return compareRssi((DeviceEntry) another);
    }

    /**
     * Descending by RSSI: for example -40 sorts before -70.
     */
    public int compareRssi(DeviceEntry another) {
        if (rssi > another.rssi)
            return -1;
        if (rssi < another.rssi)
            return 1;
        return 0;
    }
}
