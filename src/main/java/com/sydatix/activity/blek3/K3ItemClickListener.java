/*
 * Handles taps on the K3 device list. With Bluetooth on it connects to the device at the tapped
 * position; otherwise it shows a toast asking the user to enable Bluetooth.
 */
package com.sydatix.activity.blek3;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.sydatix.R;

class K3ItemClickListener implements AdapterView.OnItemClickListener {
    final BlueToothK3SearchActivity activity;

    K3ItemClickListener(BlueToothK3SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 如果打开了蓝牙
        if (activity.bluetoothClient.isEnabled()) {
            // Looks up the device in the adapter's current sorted order.
            BluetoothDevice device = activity.adapter.getDevice(position);
            activity.connectDevice(device);
        } else {
            Toast.makeText(activity, R.string.please_open_bluetooth, Toast.LENGTH_SHORT).show();
        }
    }
}
