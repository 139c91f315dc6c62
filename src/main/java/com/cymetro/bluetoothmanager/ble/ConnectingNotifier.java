/*
 * Posted to the main thread by notifyConnecting, it calls onConnecting on each listener while
 * holding the shared "DeviceProxy" lock.
 */
package com.cymetro.bluetoothmanager.ble;

class ConnectingNotifier implements Runnable {
    final BleConnection device;

    ConnectingNotifier(BleConnection device) {
        this.device = device;
    }

    @Override
    public void run() {
        synchronized ("DeviceProxy") {
            for (BleConnection.BleConnectionListener listener : device.listeners) {
                listener.onConnecting(device);
            }
        }
    }
}
