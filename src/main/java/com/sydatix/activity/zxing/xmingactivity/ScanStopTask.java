/*
 * Stops the ConnectBluByInputActivity scan when run; TargetApi(18) marks the API-18 BLE call for
 * lint and adds no runtime version check.
 */
package com.sydatix.activity.zxing.xmingactivity;

import android.annotation.TargetApi;

class ScanStopTask implements Runnable {

    private final ConnectBluByInputActivity activity;

    ScanStopTask(ConnectBluByInputActivity activity) {
        this.activity = activity;
    }

    @Override
    @TargetApi(18)
    public void run() {
        activity.bluetoothConnector.stopScan();
    }
}
