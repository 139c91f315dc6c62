/*
 * Updates RegisterActivity's code-request controls on each message to handler3. While
 * countdownSeconds is 0 or more, it locks the username field, hides the code button and shows the
 * remaining seconds. Once the count is negative, it restores those controls.
 */
package com.sydatix.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sydatix.R;

/**
 * 发送的handler
 */
class RegisterCountdownHandler extends Handler
{
    final RegisterActivity activity;

    RegisterCountdownHandler(RegisterActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (activity. countdownSeconds < 0)
        {//倒数结束
            // canSendCode turning true is what ends RegisterCountdownRunnable's loop.
            activity. canSendCode = true;//允许发送
            activity. usernameInput.setEnabled(true);//用户名输入为true
            activity. codeButton. setVisibility(View.VISIBLE);//验证码
            activity. codeTimeText. setVisibility(View.GONE);
        }
        else
        {
            activity. usernameInput. setEnabled(false);//用户名为false
            activity. codeButton. setVisibility(View.GONE);//验证码隐藏
            activity. codeTimeText. setText(String.format(activity.getString(R.string.get_code_time), activity. countdownSeconds));//还在倒数
            activity. codeTimeText. setVisibility(View.VISIBLE);
        }
    }
}
