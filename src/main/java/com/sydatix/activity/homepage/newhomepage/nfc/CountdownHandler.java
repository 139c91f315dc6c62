/*
 * Updates the phone screen of LNTCheckPhoneActivity from the main thread as the SMS-code countdown
 * runs, reading the activity's countdown field on each message. While the count is zero or more it
 * locks the phone field and shows the remaining seconds; once it drops below zero it unlocks the
 * field and restores the get-code button.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sydatix.R;

class CountdownHandler extends Handler {

    final LNTCheckPhoneActivity activity;

    CountdownHandler(LNTCheckPhoneActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // A negative count is the end signal, so 0 is still shown as "0" seconds; canGetCode is
        // set back to true here so the next tap on the get-code button is accepted again.
        if (activity.countdown < 0) {//倒计时结束
            //恢复获取验证码按钮
            activity.canGetCode = true;
            activity.phoneInput.setEnabled(true);
            activity.getCodeView.setVisibility(View.VISIBLE);
            activity.timeView.setVisibility(View.GONE);
        } else {
            activity.phoneInput.setEnabled(false);
            activity.timeView.setText(String.format(activity.getString(R.string.get_code_time), "" + activity.countdown));
            activity.timeView.setVisibility(View.VISIBLE);
        }
    }
}
