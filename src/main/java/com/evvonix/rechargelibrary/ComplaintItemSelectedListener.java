package com.evvonix.rechargelibrary;

import android.view.View;
import android.widget.AdapterView;

/**
 * The supplementary card number is asked for only when the recharge goes to another card.
 */
class ComplaintItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final ComplaintSubmit activity;

    ComplaintItemSelectedListener(ComplaintSubmit activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        boolean sameCard = "原卡补充".equals(parent.getItemAtPosition(position).toString());
        activity.addCardLayout.setVisibility(sameCard ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
