/*
 * Starts the app's BLE service for a SportStartPairActivity if it is not already running, and logs
 * either outcome; the activity posts it 10 ms after creation.
 */
package com.sydatix.activity.zxing.xmingactivity;

import android.content.Context;
import android.util.Log;

import com.sydatix.App;

class BluetoothCheckTask implements Runnable {

    /*package access*/final SportStartPairActivity activity;

    BluetoothCheckTask(SportStartPairActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // The cast only widens the activity to Context for the running check.
        boolean z = App.getInstance2().isBleServiceRunning((Context) activity);
        if (!z) {
            Log.e("liu", "蓝牙没启动，需要启动蓝牙");
            App.getInstance2().startBleService();// 开启蓝牙服务，
        } else {
            Log.e("liu", "蓝牙已经启动");

        }
    }
}
