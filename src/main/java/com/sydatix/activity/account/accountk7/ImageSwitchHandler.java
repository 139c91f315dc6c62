/*
 * On message 0x400, advances the notification activity's preview index, wrapping modulo 3 (2 goes
 * to 0), and shows that entry of switcherImages; all other messages are ignored.
 */
package com.sydatix.activity.account.accountk7;

import android.os.Handler;
import android.os.Message;

class ImageSwitchHandler extends Handler {
    final AccountK7NotificationSettingActivity activity;

    ImageSwitchHandler(AccountK7NotificationSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0x400) {
            activity.imageIndex++;
            activity.imageIndex %= 3;
            activity.imageSwitcher.setImageResource(activity.switcherImages[activity.imageIndex]);
        }
    }
}
