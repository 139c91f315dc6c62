/*
 * Switches the login screen to its input form: it hides the welcome, image and switch-account
 * views, shows the form and sets isInputMode.
 */
package com.evvonix.rechargelibrary;

import android.view.View;

class LoginViewSwitchListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginViewSwitchListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // GONE rather than INVISIBLE frees the hidden views' layout space for the form.
        activity.welcomeLayout.setVisibility(View.GONE);
        activity.imageLayout.setVisibility(View.GONE);
        activity.switchAccountText.setVisibility(View.GONE);
        activity.loginFormLayout.setVisibility(View.VISIBLE);
        activity.isInputMode = true;
    }
}
