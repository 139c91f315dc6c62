/*
 * Message handler for the NFC query activity: message 0 connects through prefsHolder and runs the
 * activity's APDU processing with flag 6 or 5, and message 1 shows msg.obj as a long toast.
 */
package com.evvonix.rechargelibrary;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

class NfcQueryHandler extends Handler {
	final NfcQueryActivity activity;
	
    NfcQueryHandler(NfcQueryActivity activity) {
		this.activity=activity;
	}

	/**
	 * Message codes other than 0 and 1 are ignored.
	 */
	public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                NfcCardHelper.prefsHolder.connect();
                // The initial 6 is always overwritten below, so flagExtra alone decides: true
                // gives 6, false gives 5.
                int flag = 6;
                if (activity.flagExtra) {
                    flag = 6;
                } else {
                    flag = 5;
                }
                activity.processApduCommands(flag);
                break;
            case 1:
                // msg.obj must be non-null here, or toString throws.
                String msgString = msg.obj.toString();
                Toast.makeText(activity, msgString, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
