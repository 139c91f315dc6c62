/*
 * Minimal set of connection, scanning and command-writing operations a BLE device proxy offers.
 */
package com.cymetro.bluetoothmanager.ble;

public interface DeviceApi {
    void setAutoReconnect(boolean autoReconnect);

    boolean connect(String mac);

    boolean writeCommand(byte[] command);

    void reset();

    void startScan();

    void stopScan();
}
