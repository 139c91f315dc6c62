/*
 * Click listener that hands every click straight to the login activity's submitLogin, with no
 * checks of its own.
 */
package com.evvonix.rechargelibrary;

import android.view.View;

class LoginSendListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginSendListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.submitLogin();
    }
}
