package com.sydatix.activity.debug;

class ConnectionCheckTask implements Runnable {

    final TestBlueActivity activity;

    ConnectionCheckTask(TestBlueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // When connected, the device connection proceeds; otherwise the manager is reset.
        if (activity.bluetoothManager.isConnected()) {
            activity.connectDevice();
        } else {
            activity.bluetoothManager.reset();
        }
    }
}
