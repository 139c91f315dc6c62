/*
 * Confirm-button handler for the delete dialog. It removes the alarm at the position stored by the
 * long-press listener, refreshes the list adapter, shows progress and closes the dialog.
 */
package com.sydatix.activity.account.accountk7;

import android.view.View;

import com.sydatix.util.ConfirmDialog;

class DeleteConfirmListener implements  View.OnClickListener{

    final AlarmItemLongClickListener longClickListener;
    final  ConfirmDialog dialog;

    DeleteConfirmListener(AlarmItemLongClickListener longClickListener,ConfirmDialog dialog) {
        this.longClickListener = longClickListener;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        // Deletes by the index the long-press listener stored on the activity, not by anything
        // held in the dialog.
        longClickListener.activity.alarmClocks.remove(longClickListener.activity.selectedPosition);
        longClickListener.activity.adapter.setTimers(longClickListener.activity.alarmClocks);
        longClickListener.activity.showProgress(true);
        dialog.dismiss();
    }
}
