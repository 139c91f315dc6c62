/*
 * Runs on the Timer's background thread and only posts message 1024 to the activity's handler, so
 * the image change runs in the handler rather than on the timer thread.
 */
package com.sydatix.activity.account.accountk7;

import java.util.TimerTask;

class WorkoutImageTimerTask extends TimerTask {

    final AccountK7WorkoutSettingActivity activity;

    WorkoutImageTimerTask(AccountK7WorkoutSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.imageSwitchHandler.sendEmptyMessage(1024);
    }
}
