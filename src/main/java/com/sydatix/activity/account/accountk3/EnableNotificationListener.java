/*
 * Handles a confirm button: it opens the system notification settings through the activity's
 * static helper and then dismisses the dialog. The dialog is therefore gone when the user comes
 * back from the settings screen.
 */
package com.sydatix.activity.account.accountk3;

import android.view.View;

import com.sydatix.util.ConfirmDialog;

class EnableNotificationListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final AccountK3NotificationSettingActivity activity;

    EnableNotificationListener(
            AccountK3NotificationSettingActivity activity,
            ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        AccountK3NotificationSettingActivity.openNotificationSettings(activity);
        dialog.dismiss();
    }
}
