/*
 * Dialog button handler for the settings screen. When the positive button is pressed it starts
 * SingleGpsSportActivity from that screen; any other button starts nothing and leaves the dialog
 * to close the usual way.
 */
package com.sydatix.activity.account;

import android.content.DialogInterface;
import android.content.Intent;

import com.sydatix.activity.history.gps.SingleGpsSportActivity;

class GpsSportDialogListener implements DialogInterface.OnClickListener {
    final AccountSettingsActivity activity;

    GpsSportDialogListener(AccountSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            activity.startActivity(new Intent(activity, SingleGpsSportActivity.class));
        }
    }
}
