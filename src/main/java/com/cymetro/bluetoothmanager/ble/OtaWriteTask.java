/*
 * Handler task that routes data received over GATT: the listener's device may claim it, logged as
 * OTA in progress; otherwise non-empty data goes to the proxy's data listeners.
 */
package com.cymetro.bluetoothmanager.ble;

class OtaWriteTask implements Runnable {

    final GattCallbackAdapter owner;
    final byte[] data;

    OtaWriteTask(GattCallbackAdapter owner, byte[] data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void run() {
        // Claimed data is logged in full and never forwarded; unclaimed null or empty data is
        // dropped.
        if (owner.proxy.listener.getDevice().onDataReceived(data)) {
            // OTA升级中...
            android.util.Log.e("rd65", "OTA中:" + java.util.Arrays.toString(data));
        } else {
            if (null != data && data.length > 0) {
                owner.proxy.notifyDataReceived(data);
            }
        }
    }
}
