/*
 * Click listener that finishes the ForgetPassWordActivity it was built with, so a click on its
 * view ends that screen.
 */
package com.evvonix.rechargelibrary;

import android.view.View;

class ForgetPassWordCloseListener implements View.OnClickListener {
    final ForgetPassWordActivity activity;

    ForgetPassWordCloseListener(ForgetPassWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
