/*
 * Handles clicks on ConfirmDialog's cancel and confirm views. It tells the optional
 * DialogInterface callback which button was pressed, then dismisses the dialog.
 */
package com.sydatix.util;

import android.content.DialogInterface;
import android.view.View;

import com.sydatix.R;

/**
 * 
 * Dialog button click processing
 */
final class DialogButtonListener implements android.view.View.OnClickListener {

    final DialogInterface.OnClickListener callback;

    final ConfirmDialog dialog;

    DialogButtonListener(DialogInterface.OnClickListener dialogCallback, ConfirmDialog dialog) {
        callback = dialogCallback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id: cancel maps to BUTTON_NEGATIVE and confirm to BUTTON_POSITIVE.
        // Any other view, such as the other button, is ignored.
        switch (v.getId()) {
            case R.id.tv_remove_cancel:
                if (callback != null) {
                    callback.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
                dialog.dismiss();
                break;
            case R.id.tv_remove_yes:
                if (callback != null) {
                    callback.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                dialog.dismiss();
                break;
        }
    }
}
