/*
 * Closes the confirm dialog it was built with when the button is pressed, and changes nothing else
 * on the notification settings screen.
 */
package com.sydatix.activity.account.accountk3;

import android.view.View;

import com.sydatix.util.ConfirmDialog;

class DismissDialogListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final AccountK3NotificationSettingActivity activity;

    DismissDialogListener(
            AccountK3NotificationSettingActivity activity,
            ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
