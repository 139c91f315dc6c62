/*
 * Back-key handler for a dialog on the NFC query activity: back dismisses the dialog, finishes the
 * activity and logs it, and all other keys pass through.
 */
package com.evvonix.rechargelibrary;

import android.content.DialogInterface;
import android.view.KeyEvent;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

class NfcKeyDismissListener implements DialogInterface.OnKeyListener {
    final NfcQueryActivity activity;

    NfcKeyDismissListener(NfcQueryActivity activity) {
        this.activity=activity;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            activity.finish();
            NfcCardHelper.logDebug("NFC",
            		"===========finish========");
            // Returning true consumes the back key, so the dialog's own back handling does not
            // also run.
            return true;
        }

        // False lets the dialog process every key other than back as usual.
        return false;
    }
}
