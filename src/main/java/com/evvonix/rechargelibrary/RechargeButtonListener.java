/*
 * Click handler that starts recharge based on the activity's connection type. Type 201 first
 * connects and powers on the card, and other types from 200 upward go straight to
 * checkAndStartRecharge.
 */
package com.evvonix.rechargelibrary;

import android.view.View;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

class RechargeButtonListener implements View.OnClickListener {
    final RechargeActivity activity;

    RechargeButtonListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.connectionType == 201) {
            if (NfcCardHelper.prefsHolder.connect()) {
                NfcCardHelper.prefsHolder.powerOn();
                // powerOnState is a shared static; RechargeCommandHandler sets it to "01" on a
                // successful power-on and to "00" on a failed one.
                if (NfcCardHelper.powerOnState.equals("00")) {
                    activity.showHint("lntsdk_nfc_error");
                } else {
                    activity.checkAndStartRecharge();
                }
            } else {
                // A failed connect shows the card hint dialog instead; RechargeCommandHandler
                // continues the recharge when a power-on arrives while that dialog is showing.
                activity.cardHintDialog.show();
            }
        } else if (activity.connectionType == 200
                || activity.connectionType == 202
                || activity.connectionType == 203
                || activity.connectionType == 204
                || activity.connectionType > 204) {
            // Every type of 200 or above other than 201 lands here; types below 200 are ignored.
            activity.checkAndStartRecharge();
        }
    }
}
