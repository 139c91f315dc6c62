/*
 * Click listener that calls submitRegister on its RegisterActivity each time it is tapped.
 */
package com.evvonix.rechargelibrary;

import android.view.View;

/**
 * Submits the registration form.
 */
class RegisterNextClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    RegisterNextClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitRegister();
    }
}
