/*
 * Click listener that calls the login activity's openForgetPassword on each click, holding no
 * state besides that activity.
 */
package com.evvonix.rechargelibrary;

import android.view.View;

class LoginRetryListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginRetryListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openForgetPassword();
    }
}
