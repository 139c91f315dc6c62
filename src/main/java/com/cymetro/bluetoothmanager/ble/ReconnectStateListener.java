/*
 * Listener added to the proxy by ReconnectManager.register that adjusts the manager's timers and
 * counters as the connection changes state, and matches scan results against the proxy's current
 * device.
 */
package com.cymetro.bluetoothmanager.ble;

import android.bluetooth.BluetoothDevice;

class ReconnectStateListener extends BleConnection.BleConnectionListener.DeviceListenerAdapter {
    final ReconnectManager manager;

    ReconnectStateListener(ReconnectManager manager) {
        this.manager = manager;
    }

    /**
     * A disconnect cancels the connect timeout and restarts the check after the delay for the
     * current scanCount.
     */
    @Override
    public void onDisconnected(BleConnection proxy) {
        manager.handler.removeCallbacks(manager.connectTimeoutRunnable);
        manager.handler.removeCallbacks(manager.reconnectCheckRunnable);

        manager.handler.postDelayed(manager.reconnectCheckRunnable, manager.computeReconnectDelay());
    }

    @Override
    public void onConnecting(BleConnection proxy) {
        ++manager.connectingCount;
    }

    /**
     * Clears the failure counters and needScan, then reschedules the check; the final
     * remove-and-post replaces the one startContinuousReconnect just posted, so one check is
     * pending, 5 minutes out while the proxy reports connected.
     */
    @Override
    public void onConnected(BleConnection proxy) {
        manager.handler.removeCallbacks(manager.connectTimeoutRunnable);
        manager.handler.removeCallbacks(manager.scanTimeoutRunnable);

        manager.connectingCount = 0;
        manager.connectTimeoutCount = 0;

        manager.needScan = false;
        manager.lastConnectTime = System.currentTimeMillis();
        manager.startContinuousReconnect();
        manager.scanTimeoutCount = 0;

        manager.handler.removeCallbacks(manager.reconnectCheckRunnable);
        manager.handler.postDelayed(manager.reconnectCheckRunnable, manager.computeReconnectDelay());
    }

    /**
     * Ignored for non-band devices and for other addresses, which leave the scan running until its
     * timeout; without a current device the scan is abandoned with state 2.
     */
    @Override
    public void onDeviceFound(BleConnection proxy, BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (!manager.proxy.isBandDevice()) {
            return;
        }
        BluetoothDevice curDevice = manager.proxy.getDevice();
        if (curDevice == null) {
            manager.logReconnect("扫描设备回调,curDevice == null");
            manager.needScan = false;
            manager.handler.removeCallbacks(manager.scanTimeoutRunnable);
            manager.proxy.stopScan();
            manager.proxy.setState(2);
            return;
        }
        if (curDevice.getAddress().equals(device.getAddress())) {
            manager.logReconnect("扫描到了当前设备,开始连接");
            manager.needScan = false;
            manager.handler.removeCallbacks(manager.scanTimeoutRunnable);
            manager.proxy.stopScan();
            manager.proxy.connect(device.getAddress());
            return;
        }

    }
}
