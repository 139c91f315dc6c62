/*
 * Timer task that posts empty message 1024 to handler5 on each tick, moving the work from the
 * timer thread to the handler's thread.
 */
package com.sydatix.activity.account.accountk3;

import java.util.TimerTask;

class DesktopSyncTimerTask extends TimerTask {
    final AccountK3DesktopSetting activity;

    DesktopSyncTimerTask(AccountK3DesktopSetting activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 需要做的事:发送消息
        activity.handler5.sendEmptyMessage(1024);

    }
}
