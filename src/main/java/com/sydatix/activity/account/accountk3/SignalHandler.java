/*
 * Handles message 1 from the signal loop. Level 0 resets the display through setSignalLevel(0);
 * any other level turns that one indicator view green.
 */
package com.sydatix.activity.account.accountk3;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sydatix.R;

class SignalHandler extends Handler {
    final AccountK3FindActivity activity;

    SignalHandler(AccountK3FindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case
                    1:

                if (activity.level == 0) {
                    activity.setSignalLevel(0);
                } else {
                    activity.views.get(activity.level).setBackgroundResource(R.drawable.bg_signal_green);
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
