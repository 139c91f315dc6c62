/*
 * Clears LoginActivity's username field on click; setText("") also notifies any text watchers on
 * that field.
 */
package com.sydatix.activity;

import android.view.View;

/**
 * 清空按钮点击监听
 */
class LoginClearClickListener implements View.OnClickListener
{
    final LoginActivity activity;

    LoginClearClickListener(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.usernameEdit.setText("");
    }
}
