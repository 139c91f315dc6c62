/*
 * Passes the flag given at construction to onWriteComplete on each listener, under the same
 * "DeviceProxy" literal lock as the other notify runnables.
 */
package com.cymetro.bluetoothmanager.ble;

class NotifyStateRunnable implements Runnable {
    final BleConnection connection;
    final boolean state;

    NotifyStateRunnable(BleConnection connection, boolean data) {
        this.connection = connection;
        this.state = data;
    }

    @Override
    public void run() {
        synchronized ("DeviceProxy") {
            for (BleConnection.BleConnectionListener listener : connection.listeners) {
                listener.onWriteComplete(connection, this.state);
            }
        }
    }
}
