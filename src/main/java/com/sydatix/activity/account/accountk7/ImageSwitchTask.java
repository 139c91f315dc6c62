/*
 * Timer task that posts empty message 0x400 to the activity's handler12 on each run, so the image
 * change happens in that handler, not on the timer's thread.
 */
package com.sydatix.activity.account.accountk7;

import java.util.TimerTask;

class ImageSwitchTask extends TimerTask {
    final AccountK7NotificationSettingActivity activity;

    ImageSwitchTask(AccountK7NotificationSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler12.sendEmptyMessage(0x400);
    }
}
