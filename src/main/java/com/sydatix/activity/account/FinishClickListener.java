/*
 * Closes UpdateDeviceActivity by calling finish whenever the bound view is clicked.
 */
package com.sydatix.activity.account;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final UpdateDeviceActivity activity;

    FinishClickListener(UpdateDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
