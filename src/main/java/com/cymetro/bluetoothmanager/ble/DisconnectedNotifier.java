/*
 * Posted by notifyDisconnected, it calls onDisconnected on each listener under the "DeviceProxy"
 * lock, and a throwing listener ends the round early.
 */
package com.cymetro.bluetoothmanager.ble;

class DisconnectedNotifier implements Runnable {
    final BleConnection device;

    DisconnectedNotifier(BleConnection device) {
        this.device = device;
    }

    @Override
    public void run() {
        synchronized ("DeviceProxy") {
            for (BleConnection.BleConnectionListener listener : device.listeners) {
                listener.onDisconnected(device);
            }
        }
    }
}
