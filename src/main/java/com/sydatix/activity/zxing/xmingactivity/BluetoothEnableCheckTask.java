/*
 * Starts the app's BLE service for a K3StartPairActivity when the running check fails, and logs
 * either outcome.
 */
package com.sydatix.activity.zxing.xmingactivity;

import android.content.Context;
import android.util.Log;

import com.sydatix.App;

class BluetoothEnableCheckTask implements Runnable {

    /*package access*/final K3StartPairActivity activity;

    BluetoothEnableCheckTask(K3StartPairActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // When the service is already running, only a log line is written and nothing else
        // changes.
        boolean z = App.getInstance2().isBleServiceRunning((Context) activity);
        if (!z) {
            Log.e("liu", "蓝牙没启动，需要启动蓝牙");
            App.getInstance2().startBleService();// 开启蓝牙服务，
        } else {
            Log.e("liu", "蓝牙已经启动");

        }
    }
}
