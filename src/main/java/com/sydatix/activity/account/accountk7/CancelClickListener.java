/*
 * Dismisses the confirmation dialog when its cancel button is clicked; onClick never uses the
 * stored activity.
 */
package com.sydatix.activity.account.accountk7;

import android.view.View;

import com.sydatix.util.ConfirmDialog;

class CancelClickListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final AccountK7NotificationSettingActivity activity;

    CancelClickListener(AccountK7NotificationSettingActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
