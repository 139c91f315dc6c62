/*
 * Click listener that calls submitUpdate on its UpdatePassActivity each time it is tapped.
 */
package com.evvonix.rechargelibrary;

import android.view.View;

/**
 * Submits the password change.
 */
class UpdatePassNextClickListener implements View.OnClickListener {
    final UpdatePassActivity activity;

    UpdatePassNextClickListener(UpdatePassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitUpdate();
    }
}
