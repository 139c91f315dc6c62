/*
 * Logs BLE connection state changes for debugging: the connecting, connected and disconnected
 * callbacks each write one short message through DebugLog, and every other callback keeps the
 * adapter's inherited behaviour.
 */
package com.sydatix.activity.debug;

import com.cymetro.bluetoothmanager.ble.BleConnection;
import com.sydatix.util.DebugLog;

class ConnectionListener2 extends BleConnection.BleConnectionListener.DeviceListenerAdapter {
    final DebugActivity.Host owner;

    ConnectionListener2(DebugActivity.Host owner) {
        this.owner = owner;
    }
    @Override
    public void onConnecting(BleConnection bleConnection) {
        DebugLog.wConnect("connecting");
    }

    @Override
    public void onConnected(BleConnection bleConnection) {
        DebugLog.wConnect("connected");
    }

    @Override
    public void onDisconnected(BleConnection bleConnection) {
        DebugLog.wConnect("disconnect");
    }
}
