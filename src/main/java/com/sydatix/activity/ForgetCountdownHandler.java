/*
 * Drives the countdown display on ForgetActivity: each message, whatever its content, reads the
 * activity's countdownSeconds and either shows the remaining seconds or, once the count is
 * negative, ends the countdown and restores the code controls.
 */
package com.sydatix.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sydatix.R;

/**
 * 倒数
 */
class ForgetCountdownHandler extends Handler
{
    final ForgetActivity activity;

    ForgetCountdownHandler(ForgetActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (activity. countdownSeconds < 0)
        {
            // Setting sendEnabled here is what ends the polling loop in ForgetCountdownRunnable.
            activity.sendEnabled = true;
            activity.usernameInput.setEnabled(true);
            activity.codeButton.setVisibility(View.VISIBLE);
            activity.timeText.setVisibility(View.GONE);
        }
        else
        {
            activity. usernameInput.setEnabled(false);
            activity.timeText.setText(String.format(activity.getString(R.string.get_code_time), activity. countdownSeconds));
            activity.timeText.setVisibility(View.VISIBLE);
        }
    }
}
