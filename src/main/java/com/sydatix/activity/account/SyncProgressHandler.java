/*
 * Advances the device-sync progress bar by one step per message, using syncCounter on the activity
 * as the shared position that the bar is set to after each step. The step size depends on the band
 * the counter is in and on the three send states. While any state is 1 the counter slows and then
 * stalls below 1000. Any state of 2 cancels the task and timer, pins the counter at 1000 and shows
 * a failure toast. Reaching 1000 with no state at 2 cancels both and shows the completion toast.
 */
package com.sydatix.activity.account;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.messaging.K1ConnectionCheck;

class SyncProgressHandler extends Handler {
    final AccountdevInfoActivity activity;

    SyncProgressHandler(AccountdevInfoActivity activity) {
        this.activity = activity;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Log.d("kestrel", "sycn=" + activity.syncCounter + "   alarmSendOver=" + activity.alarmSendState + "   freeSendOver=" + activity.freeSendState + "   settingSendOver=" + activity.settingSendState);
        // Trace with a send at 1: 600 steps by 3, 701 to 900 steps by 2 whatever the states, 901
        // to 991 by 1, and 992 to 999 holds. With no send at 1, values up to 700 and from 901 to
        // 999 take the default step of 8.
        if (activity.syncCounter <= 700 && activity.syncCounter > 500 &&
                (activity.alarmSendState == 1 || activity.freeSendState == 1 ||
                        activity.settingSendState == 1)) {
            activity.syncCounter += 3;
        } else if (activity.syncCounter > 700 && activity.syncCounter <= 900) {
            activity.syncCounter += 2;
        } else if (activity.syncCounter < 992 && activity.syncCounter > 900 &&
                (activity.alarmSendState == 1 || activity.freeSendState == 1 ||
                        activity.settingSendState == 1)) {
            activity.syncCounter += 1;
        } else if (activity.syncCounter >= 992 && activity.syncCounter < 1000 &&
                (activity.alarmSendState == 1 || activity.freeSendState == 1 ||
                        activity.settingSendState == 1)) {
            // hold the progress while a send is still running
        } else if (activity.syncCounter >= 1000 && (activity.alarmSendState == 2 ||
                activity.freeSendState == 2 || activity.settingSendState == 2)) {
            // Even past 1000 an error state still steps by 8 here; the error block below then
            // resets the counter to 1000.
            activity.syncCounter += 8;
        } else if (activity.syncCounter >= 1000 && !(activity.alarmSendState == 2 ||
                activity.freeSendState == 2 || activity.settingSendState == 2)) {
            // Reached only at 1000 or more with no error. The task and its timer both stop so no
            // further messages arrive.
            if (activity.progressTask != null) {
                activity.progressTask.cancel();
            }
            if (activity.progressTimer != null) {
                activity.progressTimer.cancel();
            }
            Toast.makeText(activity, activity.getString(R.string.synchronization_complete), Toast.LENGTH_SHORT).show();
            activity.syncProgressBar.setVisibility(View.GONE);
        } else {
            activity.syncCounter += 8;
        }
        // Checked after the step, so an error seen in any band ends the sync on this same message
        // and the bar shows exactly 1000.
        if (activity.alarmSendState == 2 ||
                activity.freeSendState == 2 || activity.settingSendState == 2) {  // 同步有错误
            if (activity.progressTask != null) {
                activity.progressTask.cancel();

            }
            if (activity.progressTimer != null) {
                activity.progressTimer.cancel();
            }
            activity.syncCounter = 1000;

            Toast.makeText(activity, activity.getString(R.string.synchronization_failure), Toast.LENGTH_SHORT).show();
            activity.syncProgressBar.setVisibility(View.GONE);

        }
        activity.syncProgressBar.setProgress(activity.syncCounter);

        // A lost connection is only recorded here, so the failure branch runs on the next message,
        // if one arrives.
        if (!K1ConnectionCheck.isK1Connected()) {
            activity.settingSendState = 2;
        }
    }
}
