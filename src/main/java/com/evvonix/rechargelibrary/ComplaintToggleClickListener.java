package com.evvonix.rechargelibrary;

import android.view.View;

/**
 * Tapping the supplementary card field checks NFC, so the card number can be read from a card.
 */
class ComplaintToggleClickListener implements View.OnClickListener {
    final ComplaintSubmit activity;

    ComplaintToggleClickListener(ComplaintSubmit activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.checkNfcState();
    }
}
