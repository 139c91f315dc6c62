/*
 * Reacts to adapter state broadcasts for the K3 search screen. Each state is logged, and turning
 * off stops scanning at once. Turning on posts BluetoothPoweredOnTask to the activity handler, so
 * the rescan runs as a separate handler message.
 */
package com.sydatix.activity.blek3;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BluetoothStateReceiver extends BroadcastReceiver{
    final BlueToothK3SearchActivity activity;
    BluetoothStateReceiver(BlueToothK3SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(
                BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // A missing state extra counts as STATE_OFF, which only logs.
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                    BluetoothAdapter.STATE_OFF);
            activity.logMessage("蓝牙状态变化，state == " + blueState);

            if (blueState == BluetoothAdapter.STATE_TURNING_ON) {
                activity.logMessage("蓝牙正在打开");
            } else if (blueState == BluetoothAdapter.STATE_TURNING_OFF) {
                activity.logMessage("蓝牙正在关闭");
                activity.setScanning(false);
            } else if (blueState == BluetoothAdapter.STATE_OFF) {
                activity.logMessage("蓝牙成功关闭");
            } else if (blueState == BluetoothAdapter.STATE_ON) {
                // The posted task checks isResumed itself, so a paused screen does not rescan.
                activity.handler.post(new BluetoothPoweredOnTask(this));
            }
        }
    }
}
