/*
 * Runnable that DataCallback.onSent posts; on the main looper it passes the sent task to
 * BleManager2.handleResult through the static bridge.
 */
package com.cymetro.bluetoothmanager.manager;

import com.cymetro.bluetoothmanager.transfer.DataTask;

class DataSentTask2 implements Runnable {
    final DataCallback callback;
    final DataTask message;

    DataSentTask2(DataCallback callback, DataTask message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        BleManager2.handleResultStatic(callback.manager, message);
    }
}
