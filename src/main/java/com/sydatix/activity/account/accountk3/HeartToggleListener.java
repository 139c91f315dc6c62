/*
 * Click handler for the heart switch. When Bluetooth is connected, it flips heartEnabled, sets
 * pendingAction to 2 and sends a K3 device setting of 1 or 0 for the new state. Afterwards the
 * switch is always reset from heartEnabled.
 */
package com.sydatix.activity.account.accountk3;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cymetro.bluetoothmanager.entity.Send_Dev_Setting_Struct_K3;
import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;

class HeartToggleListener implements View.OnClickListener {
    final AccountK3DevInfoActivity activity;

    HeartToggleListener(AccountK3DevInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isBluetoothConnected()) {

            activity.pendingAction = 2;
            if (activity.heartEnabled) {
                activity.heartEnabled = false;
            } else {
                activity.heartEnabled = true;
            }

            BleCommands.getSender().sendSetting(new Send_Dev_Setting_Struct_K3((byte) (activity.heartEnabled ? 1 : 0), 1));

            Log.d("liu", "heartOpen=" + activity.heartEnabled);
        } else {
            Toast.makeText(activity, R.string.bluth_disconnected, Toast.LENGTH_SHORT).show();
        }
        // Runs on both paths. A tap while disconnected therefore snaps the switch back to the
        // value the watch last received.
        activity.heartSwitch.setChecked(activity.heartEnabled);
    }
}
