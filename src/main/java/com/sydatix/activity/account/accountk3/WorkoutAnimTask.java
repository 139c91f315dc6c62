/*
 * Timer tick that posts message 1024 to the activity's handler8. This moves each animation step
 * off the timer thread onto the handler's thread.
 */
package com.sydatix.activity.account.accountk3;

import java.util.TimerTask;

class WorkoutAnimTask extends TimerTask {
    final AccountK3WorkoutSettingActivity activity;

    WorkoutAnimTask(
            AccountK3WorkoutSettingActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.handler8.sendEmptyMessage(1024);
    }
}
