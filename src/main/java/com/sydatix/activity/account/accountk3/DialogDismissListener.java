/*
 * Button handler that only dismisses its confirm dialog, without opening any settings screen.
 */
package com.sydatix.activity.account.accountk3;

import android.view.View;

import com.sydatix.util.ConfirmDialog;

class DialogDismissListener implements View.OnClickListener {

    final WatchNotificationSetting settings;
    final ConfirmDialog dialog;

    DialogDismissListener(WatchNotificationSetting setting, ConfirmDialog dialog) {
        this.settings = setting;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Closing is the whole action; no setting changes on this path.
        dialog.dismiss();
    }
}
