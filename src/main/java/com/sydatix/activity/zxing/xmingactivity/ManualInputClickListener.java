/*
 * From the capture screen, opens ConnectBluByInputActivity for a result with request code 1, sets
 * connectState to -1 and forgets the stored Bluetooth address.
 */
package com.sydatix.activity.zxing.xmingactivity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

class ManualInputClickListener implements View.OnClickListener {

    private final MipcaActivityCapture activity;

    ManualInputClickListener(MipcaActivityCapture activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, ConnectBluByInputActivity.class);
        // -1 is not 1, so a PairTimeoutTask that fires later still treats the pairing as not
        // connected.
        activity.connectState = -1;
        Log.e("liu", "xxxxxxxxxxxx");
        activity.startActivityForResult(intent, 1);
        activity.connectState = -1;
        activity.bluetoothAddress = null;// 清除之前的蓝牙信息
    }
}
