package com.evvonix.rechargelibrary;

import android.content.Intent;
import android.view.View;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

/**
 * OK on the result screen: back to the connection screen of the same type, then finish.
 */
class ConfirmOkClickListener implements View.OnClickListener {
    final ConfirmActivity activity;

    ConfirmOkClickListener(ConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ConnectionActivity.class);
        intent.putExtra("connection_type", NfcCardHelper.counter);
        intent.putExtra("userid", NfcCardHelper.userId);
        activity.startActivity(intent);
        activity.finish();
    }
}
