/*
 * Runnable that, when run, calls syncOnForeground on the BleManager it was given.
 */
package com.cymetro.bluetoothmanager.manager;

class CancelDeviceCheckTask implements Runnable {
    final BleManager manager;

    CancelDeviceCheckTask(BleManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.syncOnForeground();
    }
}
