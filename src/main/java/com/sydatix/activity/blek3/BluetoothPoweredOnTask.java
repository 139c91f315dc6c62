/*
 * Runs on the activity's handler after Bluetooth reports STATE_ON. It logs the change and, only
 * while the search screen is resumed, clears the device list and starts a fresh scan.
 */
package com.sydatix.activity.blek3;

class BluetoothPoweredOnTask implements Runnable {
    final BluetoothStateReceiver receiver;
    BluetoothPoweredOnTask(BluetoothStateReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.activity.logMessage("蓝牙成功打开");
        if (receiver.activity.isResumed) {
            receiver.activity.adapter.clearDevices();
            receiver.activity.adapter.notifyDataSetChanged();
            receiver.activity.setScanning(true);
        }
    }
}
