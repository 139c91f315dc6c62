/*
 * Stops the K3 scan; setScanning(true) posts it 30 seconds after each scan start.
 */
package com.sydatix.activity.blek3;

class StopScanTask implements Runnable {
    final BlueToothK3SearchActivity activity;

    StopScanTask(BlueToothK3SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.bluetoothClient.stopScan();
    }
}
