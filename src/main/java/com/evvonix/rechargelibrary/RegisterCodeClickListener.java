package com.evvonix.rechargelibrary;

import android.view.View;

/**
 * Asks the server for a check code for the phone number entered.
 */
class RegisterCodeClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    RegisterCodeClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestCheckCode();
    }
}
