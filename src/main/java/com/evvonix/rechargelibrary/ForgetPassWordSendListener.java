/*
 * Click listener that passes each click on its view to the activity's submitForgetPassword,
 * keeping no state besides that activity.
 */
package com.evvonix.rechargelibrary;

import android.view.View;

class ForgetPassWordSendListener implements View.OnClickListener {
    final ForgetPassWordActivity activity;

    ForgetPassWordSendListener(ForgetPassWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.submitForgetPassword();
    }
}
