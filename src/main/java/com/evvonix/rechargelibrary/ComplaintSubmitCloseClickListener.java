/*
 * Click listener that ends the ComplaintSubmit activity it was built with by calling finish on
 * each tap.
 */
package com.evvonix.rechargelibrary;

import android.view.View;

/**
 * Closes the complaint form.
 */
class ComplaintSubmitCloseClickListener implements View.OnClickListener {
    final ComplaintSubmit activity;

    ComplaintSubmitCloseClickListener(ComplaintSubmit activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
