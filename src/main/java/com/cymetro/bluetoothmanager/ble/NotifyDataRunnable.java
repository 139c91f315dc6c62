/*
 * Delivers one received packet to each listener on the connection, under a lock on the interned
 * literal "DeviceProxy" that the other notify runnables share.
 */
package com.cymetro.bluetoothmanager.ble;

class NotifyDataRunnable implements Runnable {
    final BleConnection connection;
    final byte[] data;

    NotifyDataRunnable(BleConnection connection, byte[] data) {
        this.connection = connection;
        this.data = data;
    }

    @Override
    public void run() {
        synchronized ("DeviceProxy") {
            for (BleConnection.BleConnectionListener listener : connection.listeners) {
                listener.onDataReceived(connection, this.data);
            }
        }
    }
}
