/*
 * Runnable that DataCallback.onError posts; on the main looper it passes the failed task to
 * BleManager2.handleError through the static bridge.
 */
package com.cymetro.bluetoothmanager.manager;

import com.cymetro.bluetoothmanager.transfer.DataTask;

class DataFailedTask2 implements Runnable {
    final DataCallback callback;
    final DataTask message;

    DataFailedTask2(DataCallback callback, DataTask message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        BleManager2.handleErrorStatic(callback.manager, message);
    }
}
