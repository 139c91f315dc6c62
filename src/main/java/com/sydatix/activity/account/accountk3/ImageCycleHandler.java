/*
 * Advances the notification screen's image switcher to the next of three images each time message
 * 1024 arrives.
 */
package com.sydatix.activity.account.accountk3;

import android.os.Handler;
import android.os.Message;

class ImageCycleHandler extends Handler {
    final AccountK3NotificationSettingActivity activity;

    ImageCycleHandler(AccountK3NotificationSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1024) {
            activity.imageIndex++;
            // Wraps the index 0, 1, 2 back to 0; for example, index 2 becomes 3 % 3 = 0. The
            // images array needs at least three entries.
            activity.imageIndex = activity.imageIndex % 3;
            activity.imageSwitcher.setImageResource(activity.images[activity.imageIndex]);
        }
    }
}
