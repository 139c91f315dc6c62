/*
 * Runnable that stops the BLE scan of a BluetoothSearchActivity through its bluetoothManager.
 */
package com.sydatix.activity.ble;

class ScanStopTask implements Runnable{
    final BluetoothSearchActivity activity;
    ScanStopTask(BluetoothSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.bluetoothManager.stopScan();
    }
}
