/*
 * Drives a three-frame image loop. On message 1024 the activity's imageIndex moves forward by one
 * and wraps modulo 3, and the switcher shows that entry of images.
 */
package com.sydatix.activity.account.accountk3;

import android.os.Handler;
import android.os.Message;

class WorkoutAnimHandler extends Handler {
    final AccountK3WorkoutSettingActivity activity;

    WorkoutAnimHandler(
            AccountK3WorkoutSettingActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        if (msg.what == 1024) {
            activity.imageIndex = (1 + activity.imageIndex);
            // The wrap means index 2 becomes 0, so images must hold at least three entries.
            activity.imageIndex = (activity.imageIndex % 3);
            activity.imageSwitcher
                    .setImageResource(activity.images[activity.imageIndex]);
        }
    }
}
