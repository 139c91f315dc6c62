/*
 * Write timeout for LeDeviceProxy: sendData posts it 5 seconds ahead, and a write result removes
 * it first.
 */
package com.cymetro.bluetoothmanager.ble;

class ScanTimeoutTask implements Runnable {

    final LeDeviceProxy owner;

    ScanTimeoutTask(LeDeviceProxy owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.notifyWriteTimeout();
    }
}
