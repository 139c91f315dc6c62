/*
 * Wraps one Android GATT client link. init must run first because it fetches the adapter; without
 * one, connect returns false and startScan and stopScan start or stop nothing. connect opens a
 * GATT client to a MAC address, with the package GattCallback class as listener. The
 * package-private helpers forward discovered services and characteristic values to the
 * GattCallback interface given to the constructor. Scanning uses the startLeScan API, with the
 * scanning flag guarded by the object lock.
 */
package com.cymetro.bluetoothmanager.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * One GATT link behind BleDeviceProxy: LE scan, connect, service discovery, notify registration
 * and characteristic writes. GATT events reach the proxy through GattCallback.
 */
@SuppressLint("NewApi")
public class GattConnection {
    /**
     * Standard Client Characteristic Configuration descriptor UUID, written to switch
     * notifications on the device.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    final GattCallback callback;
    private BluetoothAdapter adapter;
    BluetoothGatt bluetoothGatt;
    BluetoothDevice device;
    BluetoothGattService service;
    volatile boolean connected;
    private boolean scanning;
    final Set<BluetoothDevice> knownDevices = new HashSet<>();
    /**
     * Two types share the name GattCallback: this field is the package class passed to
     * connectGatt, while callback holds the nested interface.
     */
    private final com.cymetro.bluetoothmanager.ble.GattCallback gattCallback = new com.cymetro.bluetoothmanager.ble.GattCallback(this);
    private final LeScanListener scanListener = new LeScanListener(this);

    public GattConnection(Context context, GattCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public boolean init() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // init returns false when the system has no Bluetooth service or no adapter.
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null;
    }

    public boolean connect(String mac) {
        if (adapter == null) {
            return false;
        }
        // Each connect replaces device and bluetoothGatt; autoConnect is false, so Android makes
        // one direct connection attempt.
        device = adapter.getRemoteDevice(mac);
        bluetoothGatt = device.connectGatt(context, false, gattCallback);
        // True only means connectGatt returned a handle; the link is not up yet.
        return bluetoothGatt != null;
    }

    public void disconnect() {
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
    }

    /**
     * Releases the GATT client and forgets it, so writes and notify calls return false until
     * connect runs again.
     */
    public void close() {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        connected = false;
    }

    public synchronized void startScan() {
        if (adapter != null && !scanning) {
            // scanning records whether startLeScan actually started, so a failed start can be
            // retried.
            scanning = adapter.startLeScan(scanListener);
        }
    }

    public synchronized void stopScan() {
        if (adapter != null && scanning) {
            adapter.stopLeScan(scanListener);
        }
        // The flag is cleared even if no scan was running.
        scanning = false;
    }

    public synchronized boolean isScanning() {
        return scanning;
    }

    /**
     * Turns notifications on or off locally and writes the client configuration descriptor.
     */
    public boolean setNotify(BluetoothGattCharacteristic ch, boolean enable) {
        // Fails when there is no link or when the local notification switch is refused.
        if (bluetoothGatt == null || !bluetoothGatt.setCharacteristicNotification(ch, enable)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = ch.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null) {
            // A characteristic without the configuration descriptor counts as a success after only
            // the local switch.
            return true;
        }
        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        // The result only says whether the descriptor write was queued.
        return bluetoothGatt.writeDescriptor(descriptor);
    }

    public boolean writeCharacteristic(BluetoothGattCharacteristic ch, byte[] data) {
        if (bluetoothGatt == null) {
            return false;
        }
        // The value is set on the characteristic object before the write is queued.
        ch.setValue(data);
        return bluetoothGatt.writeCharacteristic(ch);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    void discoverServices() {
        if (bluetoothGatt != null) {
            bluetoothGatt.discoverServices();
        }
    }

    void handleServicesDiscovered() {
        // Expects a live bluetoothGatt and reads the services found by the last discovery.
        List<BluetoothGattService> services = bluetoothGatt.getServices();
        callback.onServicesFound(bluetoothGatt, device, services);
    }

    void handleCharacteristic(BluetoothGattCharacteristic ch) {
        service = ch.getService();
        String address = device == null ? null : device.getAddress();
        // Reports the value with status GATT_SUCCESS and passes the device address in both address
        // parameters, or null when no device is known.
        callback.onCharacteristicNotify(bluetoothGatt, device, service, ch, address, BluetoothGatt.GATT_SUCCESS,
                ch.getValue(), address);
    }

    void log(String msg) {
        Log.d("rd65", msg);
    }

    /**
     * GATT events of the link, called on the Binder thread.
     */
    public interface GattCallback {
        void onConnected(BluetoothGatt gatt, BluetoothDevice device);

        void onDisconnected(BluetoothGatt gatt, BluetoothDevice device);

        void onServicesFound(BluetoothGatt gatt, BluetoothDevice device, List<BluetoothGattService> services);

        void onWriteSuccess(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                            BluetoothGattCharacteristic ch, String message);

        void onWriteFailure(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                            BluetoothGattCharacteristic ch, String message);

        void onCharacteristicNotify(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                    BluetoothGattCharacteristic ch, String deviceAddress, int status, byte[] data,
                                    String address);

        void onCharacteristicChanged(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                     BluetoothGattCharacteristic ch);

        void onRssiRead(BluetoothGatt gatt, BluetoothDevice device, int rssi);

        void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord);
    }
}
