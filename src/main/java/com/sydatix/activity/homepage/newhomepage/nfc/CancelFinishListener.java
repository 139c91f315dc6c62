/*
 * Cancel listener for the register task's loading dialog: cancelling that dialog, for example with
 * Back, finishes the task's activity.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.content.DialogInterface;

class CancelFinishListener implements DialogInterface.OnCancelListener
{
    final SztRegisterTask task;

    CancelFinishListener(final SztRegisterTask task)
    {
        this.task = task;
    }

    @Override
    public void onCancel(final DialogInterface dialog)
    {
        task.activity.finish();
    }
}
