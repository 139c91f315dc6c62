/*
 * Asks for confirmation before unbinding the scale: it opens a ConfirmDialog whose confirm action
 * is a ScaleDevUnbindListener holding both this listener and the dialog.
 */
package com.sydatix.activity.account;

import android.view.View;

import com.sydatix.util.ConfirmDialog;

class ScaleDevSettingClickListener implements View.OnClickListener {

    final AccountScaleDevSettingActivity activity;

    ScaleDevSettingClickListener(AccountScaleDevSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setConfirmListener(new ScaleDevUnbindListener(this, dialog));
        dialog.show();
    }
}
