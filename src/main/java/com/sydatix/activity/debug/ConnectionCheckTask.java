package com.sydatix.activity.debug;

class ConnectionCheckTask implements Runnable {

    final TestBlueActivity activity;

    ConnectionCheckTask(TestBlueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // When disconnected, the device is connected again; otherwise the link is reset.
        if (!activity.bluetoothManager.isConnected()) {
            activity.connectDevice();
        } else {
            activity.bluetoothManager.reset();
        }
    }
}
