/*
 * Sync button listener for the notification-settings activity; each click runs the activity's
 * syncToWatch.
 */
package com.sydatix.activity.account.accountk7;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final AccountK7NotificationSettingActivity activity;

    SaveClickListener(AccountK7NotificationSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.syncToWatch();
    }
}
