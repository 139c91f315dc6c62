/*
 * Click listener that closes the UpdatePassActivity it was built with on each tap.
 */
package com.evvonix.rechargelibrary;

import android.view.View;

/**
 * Closes the password change screen.
 */
class UpdatePassFinishClickListener implements View.OnClickListener {
    final UpdatePassActivity activity;

    UpdatePassFinishClickListener(UpdatePassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
