package com.cymetro.bluetoothmanager.ble;

class ConnectedNotifier implements Runnable {
    final BleConnection device;

    ConnectedNotifier(BleConnection device) {
        this.device = device;
    }

    @Override
    public void run() {
        // The try wraps the whole loop, so an exception from one listener skips every listener
        // after it.
        synchronized ("DeviceProxy") {
            try {
                for (BleConnection.BleConnectionListener listener : device.listeners) {
                    listener.onConnected(device);
                }
            } catch (Exception ex) {
                // 忽略监听器抛出的异常
            }
        }
    }
}
