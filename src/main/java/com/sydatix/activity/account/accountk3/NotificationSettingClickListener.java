/*
 * Click handler that passes every click straight to the notification settings activity's
 * syncToWatch and keeps only the activity reference.
 */
package com.sydatix.activity.account.accountk3;

import android.view.View;

class NotificationSettingClickListener implements View.OnClickListener {
    final AccountK3NotificationSettingActivity activity;

    NotificationSettingClickListener(
            AccountK3NotificationSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.syncToWatch();
    }
}
