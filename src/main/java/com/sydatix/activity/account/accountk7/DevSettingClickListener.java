/*
 * Handles taps on the four radio buttons of the K7 device-info screen: two for 12- or 24-hour time
 * and two for the wearing hand. A tap acts only when it changes the activity's current flag. When
 * the device is connected, it shows that group's progress bar, stores the setting type in
 * pendingSettingType (1 for time, 3 for hand), updates the flag and sends the new value. Otherwise
 * it resets both buttons from the unchanged flag and shows a disconnected toast.
 */
package com.sydatix.activity.account.accountk7;

import android.view.View;
import android.widget.Toast;

import ce.com.cenewbluesdk.device.DeviceManager;
import ce.com.cenewbluesdk.entity.k7.K7_SendDevSettingStruct;

import com.sydatix.R;

class DevSettingClickListener implements View.OnClickListener {
    final AccountK7DevInfoActivity activity;

    DevSettingClickListener(AccountK7DevInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_k3_time_12: {
                // Tapping 12-hour while already in 12-hour mode does nothing.
                if (activity.is12HourFormat == false) {
                    if (activity.isDeviceConnected()) {
                        activity.timeFormatProgress.setVisibility(View.VISIBLE);
                        activity.pendingSettingType = 1;
                        // The flag changes before any reply arrives, so a second tap on the same
                        // button sends nothing more.
                        activity.is12HourFormat = true;
                        // The first byte is 0 for 12-hour, and all 16 other bytes are -1.
                        DeviceManager.getInstance().getProxy().getCommands().sendDevSetting(new K7_SendDevSettingStruct(
                                (byte)0,(byte)-1,(byte)-1,(byte)-1,(byte)-1,
                                (byte)-1,(byte)-1,(byte)-1,(byte)-1,(byte)-1,
                                (byte)-1,(byte)-1,(byte)-1,(byte)-1,(byte)-1,
                                (byte)-1,(byte)-1
                        ));
                    } else {
                        // The tap has already checked the clicked button, so both buttons are set
                        // back from the unchanged flag, which leaves 24-hour checked.
                        activity.time12RadioButton.setChecked(activity.is12HourFormat);
                        activity.time24RadioButton.setChecked(!activity.is12HourFormat);
                        Toast.makeText(activity, R.string.bluth_disconnected, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
            break;
            case R.id.rb_k3_time_24:
                if (activity.is12HourFormat) {
                    if (activity.isDeviceConnected()) {
                        activity.timeFormatProgress.setVisibility(View.VISIBLE);
                        activity.pendingSettingType = 1;
                        activity.is12HourFormat = false;
                        // Same layout as the 12-hour command, but the first byte is 1 for 24-hour.
                        DeviceManager.getInstance().getProxy().getCommands().sendDevSetting(new K7_SendDevSettingStruct(
                                (byte)1,(byte)-1,(byte)-1,(byte)-1,(byte)-1,
                                (byte)-1,(byte)-1,(byte)-1,(byte)-1,(byte)-1,
                                (byte)-1,(byte)-1,(byte)-1,(byte)-1,(byte)-1,
                                (byte)-1,(byte)-1
                        ));
                    } else {
                        activity.time12RadioButton.setChecked(activity.is12HourFormat);
                        activity.time24RadioButton.setChecked(!activity.is12HourFormat);
                        Toast.makeText(activity, R.string.bluth_disconnected, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                break;
            case R.id.rb_left_hand: {
                if (activity.isLeftHand == false) {
                    if (activity.isDeviceConnected()) {
                        activity.wearFormatProgress.setVisibility(View.VISIBLE);
                        activity.isLeftHand = true;
                        // Hand changes are recorded as pending type 3, unlike the time format's
                        // type 1.
                        activity.pendingSettingType = 3;
                        // The wearing hand goes in the last field (0 for left, 1 for right) of the
                        // K7 user record.
                        activity.sendHand(0);
                    } else {
                        activity.leftHandRadioButton.setChecked(activity.isLeftHand);
                        activity.rightHandRadioButton.setChecked(!activity.isLeftHand);
                        Toast.makeText(activity, R.string.bluth_disconnected, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
            break;
            case R.id.rb_right_hand: {
                // Acts only when the current hand is left.
                if (activity.isLeftHand == true) {
                    if (activity.isDeviceConnected()) {
                        activity.wearFormatProgress.setVisibility(View.VISIBLE);
                        activity.isLeftHand = false;
                        activity.pendingSettingType = 3;
                        // The value 1 selects the right hand in sendHand.
                        activity.sendHand(1);
                    } else {
                        activity.leftHandRadioButton.setChecked(activity.isLeftHand);
                        activity.rightHandRadioButton.setChecked(!activity.isLeftHand);
                        Toast.makeText(activity, R.string.bluth_disconnected, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
            break;
            // Clicks from any other view id are ignored.
            default:
                break;
        }
    }
}
