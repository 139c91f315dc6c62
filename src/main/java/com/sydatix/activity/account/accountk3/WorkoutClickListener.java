/*
 * Click handler that passes every click straight to the workout settings activity's syncToWatch
 * and keeps only the activity reference.
 */
package com.sydatix.activity.account.accountk3;

import android.view.View;

class WorkoutClickListener implements View.OnClickListener {
    final AccountK3WorkoutSettingActivity activity;

    WorkoutClickListener(
            AccountK3WorkoutSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.syncToWatch();
    }
}
