/*
 * A Runnable that calls syncOnForeground on the given BleManager3 when it runs.
 */
package com.cymetro.bluetoothmanager.manager;

class ConnectedSetupTask implements Runnable {
    final BleManager3 manager;

    ConnectedSetupTask(BleManager3 manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.syncOnForeground();
    }
}
