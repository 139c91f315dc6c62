/*
 * Closes SetCalendarActivity when the exit confirmation dialog reports its positive button. Any
 * other button leaves the screen open and discards nothing.
 */
package com.sydatix.activity.remember;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final SetCalendarActivity activity;
    ExitDialogListener(SetCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                activity.finish();
                break;
            default:
                break;
        }
    }
}
