/*
 * Iterates connection.listeners in list order under the "DeviceProxy" literal lock shared by the
 * four notify runnables; nothing else is read from the connection.
 */
package com.cymetro.bluetoothmanager.ble;

/**
 * Tells every registered listener a write timed out.
 */
class NotifyDisconnectRunnable implements Runnable {
    final BleConnection connection;

    NotifyDisconnectRunnable(BleConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        synchronized ("DeviceProxy") {
            for (BleConnection.BleConnectionListener listener : connection.listeners) {
                listener.onWriteTimeout(connection);
            }
        }
    }
}
