/*
 * Delegates a button click to the workout activity's syncToWatch and holds no state of its own.
 */
package com.sydatix.activity.account.accountk7;

import android.view.View;

class WorkoutSettingClickListener implements  View.OnClickListener{

    final  AccountK7WorkoutSettingActivity activity;

    WorkoutSettingClickListener(AccountK7WorkoutSettingActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.syncToWatch();
    }
}
