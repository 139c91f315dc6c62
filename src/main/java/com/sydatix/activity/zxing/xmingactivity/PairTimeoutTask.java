/*
 * Pairing timeout for MipcaActivityCapture: unless connectState is 1 when it runs, it sets the
 * state to 2, opens the help screen, forgets the address, resets Bluetooth, swaps the connecting
 * view for the input button and shows a long timeout toast.
 */
package com.sydatix.activity.zxing.xmingactivity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;

class PairTimeoutTask implements Runnable {

    private final MipcaActivityCapture activity;

    PairTimeoutTask(MipcaActivityCapture activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Any state other than 1, including the -1 set by manual input, counts as a timeout.
        if (activity.connectState != 1) {
            activity.connectState = 2;
            //配对连接超时
            Intent intent = new Intent(activity, MatchK3HelpActivity.class);
            activity.startActivity(intent);
            activity.bluetoothAddress = null;// 清除之前的蓝牙信息
            BleCommands.resetBluetooth();
            activity.connectingView.setVisibility(View.GONE);
            activity.inputButton.setVisibility(View.VISIBLE);
            activity.connectingView.hideProgress();
            Toast.makeText(activity, R.string.bluetooth_connect_timeout, Toast.LENGTH_LONG).show();
        }
    }
}
