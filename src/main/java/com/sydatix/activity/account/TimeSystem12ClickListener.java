/*
 * Click handler for one time-format option on the device info screen. It acts only while
 * is12HourFormat is true. While any send state is 1 it refuses, posts what 1 to failureHandler and
 * asks the user to wait. Otherwise it clears the flag, stores timeType in config type 0, and then
 * either starts the sync and sends the config over BLE or, when disconnected, posts what 0 and
 * shows a disconnected toast.
 */
package com.sydatix.activity.account;

import android.view.View;
import android.widget.Toast;

import com.cymetro.bluetoothmanager.manager.BleManager;
import com.cymetro.common.util.ConfigBuilder;
import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.messaging.K1ConnectionCheck;

class TimeSystem12ClickListener implements View.OnClickListener {
    final AccountdevInfoActivity activity;

    TimeSystem12ClickListener(AccountdevInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.is12HourFormat) {
            return;
        }
        if (activity.alarmSendState == 1 ||
                activity.freeSendState == 1 ||
                activity.settingSendState == 1) {
            activity.failureHandler.sendEmptyMessage(1);
            Toast.makeText(activity, activity.getString(R.string.data_is_sync_wait), Toast.LENGTH_SHORT).show();
        } else {
            activity.is12HourFormat = false;
            // The flag is false at this point, so timeType is stored as 1.
            activity.settingEntity.setConfigForType(0, new ConfigBuilder().put("timeType", activity.is12HourFormat ? 0 : 1).build());
            if (K1ConnectionCheck.isK1Connected()) {
                activity.startSync();
                BleManager.getInstance().getCommandSender().sendDeviceConfig(activity.settingEntity.getSendSend_Hand_Config_Struct());
            } else {
                // The flag and stored config were changed before the connection check, so they
                // stay changed unless the receiver of what 0 reverts them.
                activity.failureHandler.sendEmptyMessage(0);
                Toast.makeText(activity, activity.getString(R.string.bluth_disconnected), Toast.LENGTH_SHORT).show();
            }
        }

    }
}
