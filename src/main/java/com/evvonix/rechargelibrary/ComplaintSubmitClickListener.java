/*
 * Click listener that forwards every tap to submitComplaint on the ComplaintSubmit activity given
 * at construction.
 */
package com.evvonix.rechargelibrary;

import android.view.View;

/**
 * Submits the complaint form.
 */
class ComplaintSubmitClickListener implements View.OnClickListener {
    final ComplaintSubmit activity;

    ComplaintSubmitClickListener(ComplaintSubmit activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitComplaint();
    }
}
