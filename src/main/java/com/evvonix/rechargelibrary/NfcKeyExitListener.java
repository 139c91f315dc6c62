/*
 * Key listener for an NFC query dialog: on back it dismisses the dialog, finishes the activity and
 * logs a debug line; other keys are left to the dialog.
 */
package com.evvonix.rechargelibrary;

import android.content.DialogInterface;
import android.view.KeyEvent;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

class NfcKeyExitListener implements DialogInterface.OnKeyListener {
    final NfcQueryActivity activity;

    NfcKeyExitListener(NfcQueryActivity activity) {
        this.activity=activity;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            activity.finish();
            NfcCardHelper.logDebug("NFC",
            		"===========finish========");
            // True marks the back key as consumed, so the dialog does not handle it again.
            return true;
        }

        // False lets every other key reach the dialog's default handling.
        return false;
    }
}
