/*
 * Sets the time-format radio buttons and flag on the device info screen from messages. With what 0
 * it flips is12HourFormat, checks the matching radio and rewrites timeType in config type 0, using
 * 0 when the flag is true and 1 otherwise. With what 1 it checks the 12-hour radio and with what 2
 * the 24-hour one, leaving the flag alone. Other codes are ignored.
 */
package com.sydatix.activity.account;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cymetro.common.util.ConfigBuilder;

class TimeSystemHandler extends Handler {
    final AccountdevInfoActivity activity;

    TimeSystemHandler(AccountdevInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            Log.d("kestrel", "msg=" + msg.toString() + "timesystem12=" + activity.is12HourFormat);
            activity.is12HourFormat = !activity.is12HourFormat;
            if (activity.is12HourFormat) {
                activity.time12HourRadio.setChecked(true);
            } else {
                activity.time24HourRadio.setChecked(true);
            }
            activity.settingEntity.setConfigForType(0, new ConfigBuilder().put("timeType", activity.is12HourFormat ? 0 : 1).build());

        } else if (msg.what == 1) {
            activity.time12HourRadio.setChecked(true);

        } else if (msg.what == 2) {
            activity.time24HourRadio.setChecked(true);

        }
    }
}
