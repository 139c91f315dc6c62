/*
 * Confirm-button handler that disconnects the device registered under "K1", finishes the device
 * info screen and then dismisses the confirmation dialog it was built with, all in one click.
 */
package com.sydatix.activity.account;

import android.view.View;

import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.util.ConfirmDialog;

class LogoutClickListener implements View.OnClickListener {
    final AccountdevInfoActivity activity;
    final ConfirmDialog dialog;

    LogoutClickListener(AccountdevInfoActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DeviceRegistry.getInstance().disconnectDevice("K1");
        activity.finish();
        dialog.dismiss();
    }
}
