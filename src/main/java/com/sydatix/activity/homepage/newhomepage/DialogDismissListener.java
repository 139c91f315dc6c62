/*
 * Click listener for a ConfirmDialog button that only dismisses the dialog. It stores the fragment
 * it is given but does not read it.
 */
package com.sydatix.activity.homepage.newhomepage;

import android.view.View;

import com.sydatix.util.ConfirmDialog;

class DialogDismissListener implements View.OnClickListener {
    final NewHomeFragment fragment;
    final ConfirmDialog dialog;

    DialogDismissListener(NewHomeFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
