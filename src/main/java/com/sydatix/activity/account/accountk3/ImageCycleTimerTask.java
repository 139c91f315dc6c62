/*
 * Timer task that posts empty message 1024 to handler7 on each tick, so the image change happens
 * on the handler's thread and not on the timer thread.
 */
package com.sydatix.activity.account.accountk3;

import java.util.TimerTask;

class ImageCycleTimerTask extends TimerTask {
    final AccountK3NotificationSettingActivity activity;

    ImageCycleTimerTask(AccountK3NotificationSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 需要做的事:发送消息
        activity.handler7.sendEmptyMessage(1024);

    }
}
