/*
 * Connects to the tapped list entry through the search activity, or shows a toast when Bluetooth
 * is off.
 */
package com.sydatix.activity.bluetoothcheng;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class DeviceClickListener implements AdapterView.OnItemClickListener {
    final BluetoothSearchChengActivity activity;

	DeviceClickListener(BluetoothSearchChengActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.proxy.isBluetoothEnabled()) {
			// The click position indexes the adapter directly, and connectDevice ignores a null
			// device.
			BluetoothDevice device = activity.deviceAdapter.getDevice(position);
			activity.connectDevice(device);
		} else {
			Toast.makeText(activity, "请先打开蓝牙", Toast.LENGTH_SHORT).show();
		}

		
	}

}
