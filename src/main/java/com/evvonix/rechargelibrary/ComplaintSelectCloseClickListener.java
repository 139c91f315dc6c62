/*
 * Finishes the complaint list activity when its close view is clicked, with nothing else saved or
 * cleared.
 */
package com.evvonix.rechargelibrary;

import android.view.View;

/**
 * Closes the complaint list.
 */
class ComplaintSelectCloseClickListener implements View.OnClickListener {
    final ComplaintSelectActivity activity;

    ComplaintSelectCloseClickListener(ComplaintSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
