/*
 * Toggles the heart-rate flag of the K7 device-info activity and sends it to the device. When
 * connected, it sets pendingSettingType to 2, flips heartRateEnabled and sends a K3 setting
 * struct: the first byte is 1 for on or 0 for off, and the second argument is 1. When
 * disconnected, it only shows a toast.
 */
package com.sydatix.activity.account.accountk7;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cymetro.bluetoothmanager.entity.Send_Dev_Setting_Struct_K3;
import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;

class HeartRateSwitchListener implements View.OnClickListener {
    final AccountK7DevInfoActivity activity;

    HeartRateSwitchListener(AccountK7DevInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isDeviceConnected()) {
            activity.pendingSettingType = 2;
            if (activity.heartRateEnabled) {
                activity.heartRateEnabled = false;
            } else {
                activity.heartRateEnabled = true;
            }
            Send_Dev_Setting_Struct_K3 setting = new Send_Dev_Setting_Struct_K3(
                    activity.heartRateEnabled ? (byte) 1 : (byte) 0,
                    1);
            BleCommands.getSender().sendSetting(setting);
            Log.d("K7Debug", "heartOpen=" + activity.heartRateEnabled);
        } else {
            Toast.makeText(activity, R.string.bluth_disconnected, Toast.LENGTH_SHORT).show();
        }
        // Runs in both branches, so when disconnected the switch is set back to the unchanged
        // flag, undoing the tap.
        activity.heartSwitch.setChecked(activity.heartRateEnabled);
    }
}
