/*
 * One step of a self-rescheduling loop: runs checkForReconnect, then posts the manager's
 * reconnectCheckRunnable again after computeReconnectDelay.
 */
package com.cymetro.bluetoothmanager.ble;

class ReconnectCheckRunnable implements Runnable {
    final ReconnectManager manager;

    ReconnectCheckRunnable(ReconnectManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.checkForReconnect();
        manager.handler.postDelayed(manager.reconnectCheckRunnable, manager.computeReconnectDelay());
    }
}
