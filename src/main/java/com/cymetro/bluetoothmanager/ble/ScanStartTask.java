/*
 * Handler task that, when run, reports a successful write completion to the BleDeviceProxy.
 */
package com.cymetro.bluetoothmanager.ble;

class ScanStartTask implements Runnable {

    final BleDeviceProxy manager;

    ScanStartTask(BleDeviceProxy manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.notifyWriteComplete(true);
    }
}
