/*
 * Click handler for a ConfirmDialog's confirm action: it dismisses the dialog first and then asks
 * GpsSportFragment to show its countdown.
 */
package com.sydatix.activity.history.gps;

import android.view.View;

import com.sydatix.util.ConfirmDialog;

class DialogConfirmListener implements View.OnClickListener {
    final GpsSportFragment fragment;
    final ConfirmDialog dialog;

    DialogConfirmListener(GpsSportFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.fragment.showCountDown();
    }
}
