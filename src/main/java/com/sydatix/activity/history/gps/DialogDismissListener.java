/*
 * Click handler that only dismisses its ConfirmDialog and leaves GpsSportFragment untouched,
 * unlike DialogConfirmListener, which also shows the countdown.
 */
package com.sydatix.activity.history.gps;

import android.view.View;

import com.sydatix.util.ConfirmDialog;

class DialogDismissListener implements View.OnClickListener {
    final GpsSportFragment fragment;
    final ConfirmDialog dialog;

    DialogDismissListener(GpsSportFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
