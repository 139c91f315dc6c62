/*
 * Delegates a button click to the alarm activity's syncAlarmsToWatch and holds no state of its
 * own.
 */
package com.sydatix.activity.account.accountk7;

import android.view.View;

class AlarmSettingClickListener implements View.OnClickListener {

    final  K7AlarmActivity activity;

    AlarmSettingClickListener(K7AlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.syncAlarmsToWatch();
    }
}
