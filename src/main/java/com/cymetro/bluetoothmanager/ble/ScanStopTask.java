/*
 * Handler task that, when run, reports a write timeout to the BleDeviceProxy.
 */
package com.cymetro.bluetoothmanager.ble;

class ScanStopTask implements Runnable {

    final BleDeviceProxy manager;

    ScanStopTask(BleDeviceProxy manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.notifyWriteTimeout();
    }
}
