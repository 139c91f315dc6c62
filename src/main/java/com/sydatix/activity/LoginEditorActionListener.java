/*
 * Starts a login when the soft keyboard's Done action is pressed, by calling
 * LoginActivity.doLogin.
 */
package com.sydatix.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 软键盘操作监听
 */
class LoginEditorActionListener implements TextView.OnEditorActionListener
{
    final LoginActivity activity;

    LoginEditorActionListener(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        //如果是键盘的“完成”键，就触发登录
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            activity.doLogin();
        }
        // Returning false leaves the action unconsumed, so TextView still applies its default Done
        // handling, such as hiding the keyboard.
        return false;
    }
}
