/*
 * Reacts to Bluetooth adapter state broadcasts for the search screen. Switching off stops the
 * scan, and switching on posts ReceiverPostTask to the activity's handler to clear the list and
 * rescan. Other states only pass a status string to showStatus.
 */
package com.sydatix.activity.bluetoothcheng;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BluetoothStateReceiver extends BroadcastReceiver{
	final BluetoothSearchChengActivity activity;
	BluetoothStateReceiver(BluetoothSearchChengActivity activity){
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
				BluetoothAdapter.ACTION_STATE_CHANGED)) {
			// A broadcast without the extra is treated as STATE_OFF.
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
					BluetoothAdapter.STATE_OFF);
			activity.showStatus("蓝牙状态变化，state == " + state);
			if (state == BluetoothAdapter.STATE_TURNING_ON) {
				activity.showStatus("蓝牙正在打开");
			} else if (state == BluetoothAdapter.STATE_TURNING_OFF) {
				activity.showStatus("蓝牙正在关闭");
				activity.setScanning(false);
			} else if (state == BluetoothAdapter.STATE_OFF) {
				activity.showStatus("蓝牙成功关闭");
			} else if (state == BluetoothAdapter.STATE_ON) {
				activity.handler.post(new ReceiverPostTask(this));
			}
		}

	}
}
