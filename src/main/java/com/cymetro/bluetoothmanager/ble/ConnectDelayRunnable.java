/*
 * Posted by GattCallbackAdapter.onWriteSuccess after its 120 ms pause; running it reports a
 * successful write to the proxy's listeners.
 */
package com.cymetro.bluetoothmanager.ble;

class ConnectDelayRunnable implements Runnable {
    final GattCallbackAdapter adapter;

    ConnectDelayRunnable(GattCallbackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.proxy.notifyWriteComplete(true);
    }
}
