/*
 * Dialog cancel listener that cancels its ActionTask, passing true so that a background step
 * already running may be interrupted.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.content.DialogInterface;

class TaskCancelListener implements DialogInterface.OnCancelListener {
    final ActionTask task;
    TaskCancelListener(ActionTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        task.cancel(true);
    }
}
