/*
 * Handles taps on the device info screen's radio buttons for 12- or 24-hour time and for left or
 * right wrist. A button acts only when it changes the current value. With Bluetooth connected, it
 * shows the matching progress view, updates the activity flag, sets pendingAction (1 for time
 * format, 3 for wrist) and sends the change to the watch. Otherwise it puts both radio buttons
 * back to the stored value and shows a disconnected toast. The local flag changes as soon as the
 * command is sent, before any reply from the watch.
 */
package com.sydatix.activity.account.accountk3;

import android.view.View;
import android.widget.Toast;

import com.cymetro.bluetoothmanager.entity.Send_Dev_Setting_Struct_K3;
import com.cymetro.bluetoothmanager.entity.Send_User_Info_Struct_K3;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.datamanager.entity.UserInfo;

class SettingsClickListener implements View.OnClickListener {

    final AccountK3DevInfoActivity activity;

    SettingsClickListener(AccountK3DevInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // 点击切换前检查状态

        switch (v.getId()) {
            case R.id.rb_k3_time_12:
                // Tapping the button that is already selected does nothing, so the same command is
                // never sent twice.
                if (!activity.is12Hour) {

                    if (activity.isBluetoothConnected()) {
                        activity.timeFormatProgress.setVisibility(View.VISIBLE);
                        activity.pendingAction = 1;
                        activity.is12Hour = true;
                        // 12-hour goes as a first byte of 0, with the other three fields -1; the
                        // 24-hour branch differs only in that first byte.
                        BleCommands.getSender().sendSetting(
                                new Send_Dev_Setting_Struct_K3((byte) 0, (byte) -1, (byte) -1, (byte) -1));

                    } else {
                        // A radio button checks itself when tapped, so both buttons are reset from
                        // is12Hour to undo the tap.
                        activity.time12Button.setChecked(activity.is12Hour);
                        activity.time24Button.setChecked(!activity.is12Hour);
                        Toast.makeText(activity, R.string.bluth_disconnected, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.rb_k3_time_24:
                if (activity.is12Hour) {

                    if (activity.isBluetoothConnected()) {
                        activity.timeFormatProgress.setVisibility(View.VISIBLE);
                        activity.pendingAction = 1;
                        activity.is12Hour = false;
                        // First byte 1 here against 0 for 12-hour; the three -1 fields are the
                        // same.
                        BleCommands.getSender().sendSetting(
                                new Send_Dev_Setting_Struct_K3((byte) 1, (byte) -1, (byte) -1, (byte) -1));

                    } else {
                        activity.time12Button.setChecked(activity.is12Hour);
                        activity.time24Button.setChecked(!activity.is12Hour);
                        Toast.makeText(activity, R.string.bluth_disconnected, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.rb_left_hand:
                // Wrist side is not sent as a device setting but inside the user info record, so
                // the whole profile is resent.
                if (!activity.leftHand) {
                    if (activity.isBluetoothConnected()) {
                        activity.wearFormatProgress.setVisibility(View.VISIBLE);
                        activity.leftHand = true;
                        activity.pendingAction = 3;

                        UserInfo userInfo = App.getCurrentUser();

                        // The last argument is 0 for the left wrist and 1 for the right, matching
                        // the two branches. The id is parsed from App.currentUserId(), so a
                        // non-numeric id throws NumberFormatException.
                        Send_User_Info_Struct_K3 userStruct = new Send_User_Info_Struct_K3(
                                Integer.parseInt(App.currentUserId()),
                                userInfo.getSex(),
                                userInfo.getAge(),
                                (int) userInfo.getHeight(),
                                (int) userInfo.getWeight(),
                                0);

                        // The raw user id string is passed again alongside the struct.
                        BleCommands.getSender().sendUserInfo(userStruct, App.currentUserId());
                    } else {
                        // Restores both wrist buttons from leftHand, undoing the check change the
                        // tapped radio button made on itself.
                        activity.leftHandButton.setChecked(activity.leftHand);
                        activity.rightHandButton.setChecked(!activity.leftHand);
                        Toast.makeText(activity, R.string.bluth_disconnected, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.rb_right_hand:
                if (activity.leftHand) {
                    if (activity.isBluetoothConnected()) {
                        activity.wearFormatProgress.setVisibility(View.VISIBLE);
                        activity.leftHand = false;
                        activity.pendingAction = 3;

                        UserInfo userInfo = App.getCurrentUser();

                        Send_User_Info_Struct_K3 userStruct = new Send_User_Info_Struct_K3(
                                Integer.parseInt(App.currentUserId()),
                                userInfo.getSex(),
                                userInfo.getAge(),
                                (int) userInfo.getHeight(),
                                (int) userInfo.getWeight(),
                                1);

                        BleCommands.getSender().sendUserInfo(userStruct, App.currentUserId());
                    } else {
                        activity.leftHandButton.setChecked(activity.leftHand);
                        activity.rightHandButton.setChecked(!activity.leftHand);
                        Toast.makeText(activity, R.string.bluth_disconnected, Toast.LENGTH_SHORT).show();

                    }
                }
                break;
            // Clicks from any other view are ignored.
            default:
                break;
        }
    }
}
