/*
 * Handles the submit button. It reads the selected pay-way index from PayActivity's list view and
 * returns it to the caller as the int extra "payway" with RESULT_OK, then finishes the activity.
 */
package com.sydatix.activity.homepage.newhomepage.nfc.LaserPay.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class SubmitClickListener implements View.OnClickListener {

    final PayActivity activity;

    SubmitClickListener(PayActivity acivity) {
        this.activity = acivity;
    }

    @Override
    public void onClick(View view) {
        int payWayIndex = activity.payListView.getPayWayIndex();
        Intent data = new Intent();
        data.putExtra("payway", payWayIndex);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
