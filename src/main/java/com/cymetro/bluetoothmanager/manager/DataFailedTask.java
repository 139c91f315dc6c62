/*
 * Posted by BleDataListener.onError to the manager's main handler, so handleCommandFailure runs on
 * the main thread for the failed task.
 */
package com.cymetro.bluetoothmanager.manager;

import com.cymetro.bluetoothmanager.transfer.DataTask;

class DataFailedTask implements Runnable {
    final BleDataListener listener;
    final DataTask data;

    DataFailedTask(BleDataListener listener, DataTask data) {
        this.listener = listener;
        this.data = data;
    }

    @Override
    public void run() {
        listener.manager.handleCommandFailure(data);
    }
}
