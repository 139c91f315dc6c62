/*
 * Posted by BleDataListener.onSent to the main handler, so handleCommandResult runs on the main
 * thread for the sent task.
 */
package com.cymetro.bluetoothmanager.manager;

import com.cymetro.bluetoothmanager.transfer.DataTask;

class DataSentTask implements Runnable {
    final BleDataListener listener;
    final DataTask data;

    DataSentTask(BleDataListener listener, DataTask data) {
        this.listener = listener;
        this.data = data;
    }

    @Override
    public void run() {
        listener.manager.handleCommandResult(data);
    }
}
