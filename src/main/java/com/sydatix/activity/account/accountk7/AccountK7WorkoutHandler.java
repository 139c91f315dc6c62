/*
 * Cycles the workout screen's image switcher: each message coded 1024 shows the next of three
 * image resources.
 */
package com.sydatix.activity.account.accountk7;

import android.os.Handler;
import android.os.Message;

class AccountK7WorkoutHandler extends Handler {

    final AccountK7WorkoutSettingActivity activity;

    AccountK7WorkoutHandler(AccountK7WorkoutSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1024:
                activity.imageIndex++;
                // Keeps the index in 0..2, so from 2 the increment gives 3 and 3 % 3 = 0 wraps
                // back.
                activity.imageIndex = activity.imageIndex % 3;
                activity.imageSwitcher.setImageResource(activity.imageResIds[activity.imageIndex]);
                break;
        }
    }
}
