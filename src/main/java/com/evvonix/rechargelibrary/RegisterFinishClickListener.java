/*
 * Click listener that closes the RegisterActivity it was built with on each tap.
 */
package com.evvonix.rechargelibrary;

import android.view.View;

/**
 * Closes the registration screen.
 */
class RegisterFinishClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    RegisterFinishClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
