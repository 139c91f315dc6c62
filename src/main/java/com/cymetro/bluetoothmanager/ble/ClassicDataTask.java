/*
 * Runs on the proxy's handler to route one received classic Bluetooth packet: the device managed
 * by the proxy's callback gets first refusal, and only unclaimed, non-empty data reaches the
 * proxy's data listeners.
 */
package com.cymetro.bluetoothmanager.ble;

class ClassicDataTask implements Runnable {

    final ClassicCallbackAdapter owner;
    final byte[] data;

    ClassicDataTask(ClassicCallbackAdapter owner, byte[] data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void run() {
        // A true return means the device consumed the data itself, which is logged as an OTA
        // upgrade in progress, so nothing is forwarded.
        if (owner.owner.callback.getDevice().onDataReceived(data)) {
            // OTA升级中...
            android.util.Log.e("rd65", "BT, OTA升级中...");
        } else if (null != data && data.length > 0) {
            owner.owner.notifyDataReceived(data);
        }
    }
}
