/*
 * Handler that routes the activity's verification results by message code; each what is the
 * hashCode of a key string, so senders must use the same strings.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class VerifyCodeHandler extends Handler
{
    final LNTCheckPhoneActivity activity;

    VerifyCodeHandler(LNTCheckPhoneActivity lNTCheckPhoneActivity)
    {
        activity = lNTCheckPhoneActivity;
    }

    public void handleMessage(Message msg)
    {
        if (msg.what == "userInfoSync".hashCode())
        {
            // Both result keys need a non-null msg.obj, and its text is passed to the activity.
            activity.handleCheckPhoneResult(msg.obj.toString());
        }
        else if (msg.what == "checkVerifyCode".hashCode())
        {
            activity.handleVerifyResult(msg.obj.toString());
        }
        else if (msg.what == "userInfoSyncErrer".hashCode())
        {
            // Both error keys reset the code state and stop the submit progress before showing a
            // short toast.
            activity.resetCodeState();
            activity.submitView.hideProgress();
            Toast.makeText(activity, "获取验证码失败", Toast.LENGTH_SHORT)
                    .show();
        }
        else if (msg.what == "checkVerifyCodeErrer".hashCode())
        {
            activity.resetCodeState();
            activity.submitView.hideProgress();
            Toast.makeText(activity, "验证失败,检查网络后重新验证", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
