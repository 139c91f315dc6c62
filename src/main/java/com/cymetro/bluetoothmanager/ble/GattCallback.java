/*
 * Receives BLE GATT events for one GattConnection and forwards them. Connect and disconnect events
 * update the connection's connected flag and notify its callback, and a connect also starts
 * service discovery. Successful service discovery, reads, notifications, writes and RSSI reads go
 * to the connection or its callback. State changes from a gatt object other than the connection's
 * current one are ignored.
 */
package com.cymetro.bluetoothmanager.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;

class GattCallback extends BluetoothGattCallback {

    final GattConnection connection;

    GattCallback(GattConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

        // State changes from any BluetoothGatt other than the connection's current one are
        // dropped, so they cannot flip the connected flag of the current session.
        if (gatt != connection.bluetoothGatt) {
            connection.log("onConnectionStateChange --- gatt != mBluetoothGatt");
            String.format("%s != %s", gatt == null ? "null" : gatt.getDevice(), connection.bluetoothGatt == null ? "null" : connection.bluetoothGatt.getDevice());
            return;
        }
        try {
            connection.log("onConnectionStateChange----1");
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connection.log("onConnectionStateChange----2");
                // The flag is set before the callback runs, so the callback already sees the
                // connection as connected.
                connection.connected = true;
                connection.callback.onConnected(connection.bluetoothGatt, connection.device);
                connection.log("onConnectionStateChange----3");
                try {
                    // Blocks this callback thread for 200 ms between reporting the connection and
                    // calling discoverServices; an interrupt is only logged and the code carries
                    // on.
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                connection.log("连接成功，开始发现服务");
                connection.discoverServices();
                connection.log("onConnectionStateChange----4");
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connection.log("onConnectionStateChange----5");
                connection.connected = false;
                connection.callback.onDisconnected(connection.bluetoothGatt, connection.device);
            }
        } catch (Exception e) {
            connection.log("onConnectionStateChange----6");
            e.printStackTrace();
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // Non-success statuses are ignored, so handleServicesDiscovered only runs after a
        // successful discovery.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            connection.handleServicesDiscovered();
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            connection.handleCharacteristic(characteristic);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Notifications carry no status, so unlike reads they are always handled, first by the
        // connection and then by the callback.
        connection.handleCharacteristic(characteristic);
        connection.callback.onCharacteristicChanged(connection.bluetoothGatt, connection.device, connection.service, characteristic);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        String errMessage = "Device: " + gatt.getDevice().getName() + " Service: " + " Characteristic: ";
        // Both outcomes receive the same message, and a failure also appends the numeric GATT
        // status.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            connection.callback.onWriteSuccess(connection.bluetoothGatt, connection.device, connection.service, characteristic, errMessage);
        } else {
            connection.callback.onWriteFailure(connection.bluetoothGatt, connection.device, connection.service, characteristic, errMessage + " STATUS = " + status);
        }
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            connection.callback.onRssiRead(connection.bluetoothGatt, connection.device, rssi);
        }
    }
}
