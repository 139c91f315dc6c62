package com.cymetro.bluetoothmanager.ble;

class ConnectedNotifier implements Runnable {
    final BleConnection device;

    ConnectedNotifier(BleConnection device) {
        this.device = device;
    }

    @Override
    public void run() {
        // The try wraps each listener call, so an exception from one listener does not skip the
        // listeners after it.
        synchronized ("DeviceProxy") {
            for (BleConnection.BleConnectionListener listener : device.listeners) {
                try {
                    listener.onConnected(device);
                } catch (Exception ex) {
                    // 记录监听器抛出的异常，继续通知其余监听器
                    ex.printStackTrace();
                }
            }
        }
    }
}
