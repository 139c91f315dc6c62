/*
 * Handles the back button on PayActivity by closing it with RESULT_CANCELED and no result Intent,
 * so the caller sees the screen abandoned.
 */
package com.sydatix.activity.homepage.newhomepage.nfc.LaserPay.ui;

import android.app.Activity;
import android.view.View;

class BackClickListener implements View.OnClickListener {

    final PayActivity activity;

    BackClickListener(PayActivity acivity) {
        this.activity = acivity;
    }

    @Override
    public void onClick(View view) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
