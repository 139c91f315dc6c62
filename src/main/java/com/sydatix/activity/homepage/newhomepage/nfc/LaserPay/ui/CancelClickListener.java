/*
 * Closes PayActivity with RESULT_CANCELED and no result Intent when its dismiss area is tapped,
 * exactly as BackClickListener does for the back button.
 */
package com.sydatix.activity.homepage.newhomepage.nfc.LaserPay.ui;

import android.app.Activity;
import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final PayActivity activity;

    CancelClickListener(PayActivity acivity) {
        this.activity = acivity;
    }

    @Override
    public void onClick(View view) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
