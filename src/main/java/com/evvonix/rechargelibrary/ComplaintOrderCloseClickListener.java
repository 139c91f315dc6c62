/*
 * Finishes the order complaint activity when its close view is clicked, with nothing else saved or
 * cleared.
 */
package com.evvonix.rechargelibrary;

import android.view.View;

/**
 * Closes the order complaint screen.
 */
class ComplaintOrderCloseClickListener implements View.OnClickListener {
    final ComplaintOrderActivity activity;

    ComplaintOrderCloseClickListener(ComplaintOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
