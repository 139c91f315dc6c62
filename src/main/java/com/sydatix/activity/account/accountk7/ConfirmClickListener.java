/*
 * Handles the dialog's confirm button: asks the activity's static helper to open the
 * notification-listener settings, then dismisses the dialog.
 */
package com.sydatix.activity.account.accountk7;

import android.view.View;

import com.sydatix.util.ConfirmDialog;

class ConfirmClickListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final AccountK7NotificationSettingActivity activity;

    ConfirmClickListener(AccountK7NotificationSettingActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AccountK7NotificationSettingActivity.openNotificationListenerSettings(activity);
        dialog.dismiss();
    }
}
