/*
 * Confirm button handler for the open-card dialog. It starts the fragment's card-opening
 * ActionTask unless one is already running.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.os.AsyncTask;
import android.view.View;

import com.sydatix.R;
import com.sydatix.util.ToastUtil;

class OpenCardClickListener implements View.OnClickListener {
    final OpenCardFragment fragment;
    final SztConfirmDialog dialog;
    OpenCardClickListener(OpenCardFragment fragment, SztConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // clickState is set to 1 on every click, whether or not a task then starts.
        fragment.clickState = 1;
        // While the previous task is still running, only a wait toast is shown and the dialog
        // stays open. Otherwise a new task is started with the fragment's taskCallback, stored in
        // rechargeTask for the next check, and the dialog is dismissed.
        if (fragment.rechargeTask != null && fragment.rechargeTask.getStatus() == AsyncTask.Status.RUNNING) {
            ToastUtil.showToast(fragment.getActivity(), R.string.nfc_please_wait);
        } else {
            fragment.rechargeTask = new ActionTask(fragment.getActivity(), fragment.taskCallback).execute();
            dialog.dismiss();
        }
    }
}
