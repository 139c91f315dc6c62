/*
 * Runnable that asks the activity to send the verification code and then re-enables its inputs, in
 * that order.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

class VerifyButtonEnabler implements Runnable
{
    final LNTCheckPhoneActivity activity;

    VerifyButtonEnabler(LNTCheckPhoneActivity lNTCheckPhoneActivity)
    {
        activity = lNTCheckPhoneActivity;
    }

    public void run()
    {
        activity.sendCodeInBackground();
        activity.setInputsEnabled(true);
    }
}
