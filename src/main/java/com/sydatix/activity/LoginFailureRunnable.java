/*
 * Undoes the login-in-progress state after a failure and shows the loginfailed toast; because it
 * touches views, it must run on the UI thread.
 */
package com.sydatix.activity;

import com.sydatix.R;
import com.sydatix.util.ToastUtil;

/**
 * 重置按钮状态
 */
class LoginFailureRunnable implements Runnable
{
    final LoginActivity activity;

    LoginFailureRunnable(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity. loginButton. hideProgress();
        activity.setInputEnabled(true);
        ToastUtil.showToast(activity, R.string.loginfailed);
    }
}
