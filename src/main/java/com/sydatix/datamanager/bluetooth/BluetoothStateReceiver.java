/*
 * Turns Bluetooth adapter state-change broadcasts into numeric events posted through EventPoster.
 * createIntentFilter subscribes to that single action, and onReceive reads the new state and posts
 * the matching code with no payload.
 */
package com.sydatix.datamanager.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cymetro.common.event.EventPoster;
import com.cymetro.common.support.BaseReceiver;

public class BluetoothStateReceiver extends BaseReceiver {
    @Override
    public IntentFilter createIntentFilter() {
        return new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is checked again so that any other intent delivered here posts nothing.
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            // If the intent has no state extra, this defaults to STATE_OFF, so the posted code is
            // 120.
            final int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            // Event codes: 120 off, 121 on, 122 turning off, 123 any other state.
            int what = 123;
            switch (bluetoothState) {
                case BluetoothAdapter.STATE_OFF:
                    what = 120;
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    what = 122;
                    break;
                case BluetoothAdapter.STATE_ON:
                    what = 121;
                    break;
                // Turning on keeps the default 123, the same code that unrecognised states get.
                case BluetoothAdapter.STATE_TURNING_ON:
                    break;
                default:
                    break;
            }
            EventPoster.postWhat(what, null);
        }
    }
}
