// Stand-in for the card-reader SDK's device (com.example.android.bluetoothlegatt.BleDevice). The NFC card
// reader cannot run here: every connect fails, so the reader always reports "not connected".
package com.example.android.bluetoothlegatt;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import com.example.android.bluetoothlegatt.exception.BleException;

public class BleDevice {
    public static final String TAG = "BleDevice";

    public final ScanManager scanManager = new ScanManager();
    public int connectionState;
    public Handler handler;
    public BluetoothDevice currentDevice;
    public int discoveredCount;
    private final String currentDeviceMac;

    public BleDevice(String currentDeviceMac, Handler handler) {
        this.currentDeviceMac = currentDeviceMac;
        this.handler = handler;
    }

    public String getCurrentDeviceMac() {
        return currentDeviceMac;
    }

    public void connect(BluetoothDevice device) throws BleException {
        setConnectionState(3);
        throw new BleException("card reader not available");
    }

    public void setConnectionState(int state) {
        connectionState = state;
    }

    /** Reports the services as found (code 22) after the delay. */
    public void handleConnected(long delay) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(22, delay);
        }
    }

    public void onGattConnected() {
        setConnectionState(2);
    }

    public void onGattNotConnected() {
        setConnectionState(0);
    }

    public static class ScanManager {
        private boolean scanning;

        public void stopScan() throws BleException {
            scanning = false;
        }

        public void reset() {
            scanning = false;
        }
    }
}
