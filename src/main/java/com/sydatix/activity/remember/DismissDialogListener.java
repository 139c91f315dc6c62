/*
 * Click handler for a dialog button: onClick dismisses the AlertDialog given at construction,
 * which is how the input dialog's cancel button closes it.
 */
package com.sydatix.activity.remember;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {

    final SampleOptionItemClickListener parent;
    final AlertDialog dialog;


    DismissDialogListener(SampleOptionItemClickListener parent, AlertDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
