/*
 * Animates the device-info activity's sync progress bar. Each message 100008 reads the bar,
 * advances it and posts 100008 again to activity.deviceHandler after 20 ms. While notSyncing is
 * false, the bar climbs by 2 below 60 and by 1 below 95, then holds at 95 while the ticks go on.
 * Once notSyncing is true, syncStep decides between failure and completion.
 */
package com.sydatix.activity.account.accountk7;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.sydatix.R;

class SyncProgressHandler extends Handler {
    final AccountK7DevInfoActivity activity;

    SyncProgressHandler(AccountK7DevInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100008: {
                int i = activity.syncProgress.getProgress();
                if (!activity.notSyncing) {
                    // From 0 the bar reaches 60 after 30 ticks, about 600 ms, and 95 after 35
                    // more.
                    if (i < 60) {
                        activity.syncProgress.setProgress(i + 2);
                    } else if (i < 95) {
                        activity.syncProgress.setProgress(i + 1);
                    }
                    activity.deviceHandler.sendEmptyMessageDelayed(100008, 20L);
                } else {
                    // A syncStep of 0 means failure: the bar is hidden, set to 100, and no
                    // further ticks are sent. Otherwise it finishes in steps of 5 up to 100 and
                    // then hides.
                    if (activity.syncStep == 0) {
                        activity.syncProgress.setVisibility(View.GONE);
                        activity.syncProgress.setProgress(100);
                        Toast.makeText(activity, R.string.synchronization_failure, Toast.LENGTH_LONG)
                                .show();
                    } else {
                        if (i < 100) {
                            activity.syncProgress.setProgress(i + 5);
                            activity.deviceHandler.sendEmptyMessageDelayed(100008, 20L);
                        } else {
                            activity.syncProgress.setVisibility(View.GONE);
                            Toast.makeText(activity, R.string.synchronization_complete, Toast.LENGTH_LONG)
                                    .show();

                        }
                    }
                }
            }
            break;
            default:
                // Other message codes are ignored.
                break;
        }
    }
}
