/*
 * Animates the sync progress bar with message 100008, which reposts itself every 20 ms. While
 * syncing is false, the bar creeps up by 2 below 60 and by 1 up to 95, then holds. Once syncing is
 * true, a progressValue of 0 ends with a failure toast. Otherwise the bar climbs in steps of 5 to
 * 100 and ends with a completion toast.
 */
package com.sydatix.activity.account.accountk3;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.sydatix.R;

class SyncProgressHandler extends Handler {
    final AccountK3DevInfoActivity activity;

    SyncProgressHandler(AccountK3DevInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case
                    100008:
                int progress = activity.syncProgress.getProgress();
                // The message keeps reposting while it waits, even after the bar stops at 95, so
                // it notices when syncing flips.
                if (!activity.syncing) {
                    if (progress < 60) {
                        activity.syncProgress.setProgress(progress += 2);
                    } else {
                        // For example, starting from 0, 30 ticks of +2 reach 60 and 35 ticks of +1
                        // reach 95, which takes at least 1.3 s at 20 ms a tick.
                        if (progress < 95) {
                            activity.syncProgress.setProgress(progress += 1);
                        }
                    }
                    activity.syncHandler.sendEmptyMessageDelayed(100008, 20);
                } else {
                    // A progressValue of 0 is failure: the bar is hidden and nothing more is posted.
                    if (activity.progressValue == 0) {
                        activity.syncProgress.setVisibility(View.GONE);
                        activity.syncProgress.setProgress(100);
                        Toast.makeText(activity, R.string.synchronization_failure, Toast.LENGTH_LONG).show();
                    } else {
                        // For example, from 95 one +5 tick reaches 100, and the next tick hides
                        // the bar and shows the completion toast.
                        if (progress < 100) {
                            activity.syncProgress.setProgress(progress += 5);
                            activity.syncHandler.sendEmptyMessageDelayed(100008, 20);
                        } else {
                            activity.syncProgress.setVisibility(View.GONE);
                            Toast.makeText(activity, R.string.synchronization_complete, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;

        }
    }
}
