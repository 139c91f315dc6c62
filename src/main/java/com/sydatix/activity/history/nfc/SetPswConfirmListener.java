/*
 * Confirms the set-password screen by setting RESULT_OK and finishing it, which
 * NFCMoreActivity.onActivityResult reads as a password being set.
 */
package com.sydatix.activity.history.nfc;

import android.view.View;
import android.app.Activity;

class SetPswConfirmListener implements android.view.View.OnClickListener{
    final NFCSetPswActivity activity;

    SetPswConfirmListener(NFCSetPswActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
