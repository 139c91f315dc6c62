package com.cymetro.bluetoothmanager.ble;

/**
 * Tells every registered listener the connection dropped.
 */
class NotifyDisconnectRunnable implements Runnable {
    final BleConnection connection;

    NotifyDisconnectRunnable(BleConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        // Same shared literal lock as NotifyDataRunnable.
        synchronized ("DeviceProxy") {
            for (BleConnection.BleConnectionListener listener : ((BleConnection) connection).listeners) {
                listener.onDisconnected(connection);
            }
        }
    }
}
