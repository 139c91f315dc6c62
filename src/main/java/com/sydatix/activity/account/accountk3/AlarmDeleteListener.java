/*
 * Handles the confirm button of the alarm delete dialog. It removes the alarm at the position the
 * long-press handler stored on the activity, hands the shorter list to the adapter, shows the save
 * button and closes the dialog.
 */
package com.sydatix.activity.account.accountk3;

import android.view.View;

import com.sydatix.util.ConfirmDialog;

class AlarmDeleteListener implements View.OnClickListener {
    final K3AlarmActivity activity;
    final ConfirmDialog dialog;

    AlarmDeleteListener(
            AlarmItemLongClickListener listener,
            ConfirmDialog dialog) {
        this.activity = listener.activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // The index comes from activity.selectedPosition, so it must still point at the pressed
        // row when the user confirms.
        activity.clocks.remove(activity.selectedPosition);
        this.activity.adapter.setTimers(this.activity.clocks);
        this.activity.showSaveButton(Boolean.valueOf(true));
        dialog.dismiss();
    }
}
