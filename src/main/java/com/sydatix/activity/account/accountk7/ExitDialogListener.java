/*
 * Runs when the user confirms leaving the device. It clears SeHelper's data, asks the registry to
 * disconnect the device registered as "SPORT" and sets the stored customer id to -1. It then
 * finishes the activity and dismisses the dialog.
 */
package com.sydatix.activity.account.accountk7;

import android.view.View;

import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.util.ConfirmDialog;
import com.sydatix.util.SeHelper;
import com.sydatix.util.SettingsStore;

class ExitDialogListener implements View.OnClickListener {
    final AccountK7DevInfoActivity activity;
    final ConfirmDialog dialog;

    ExitDialogListener(AccountK7DevInfoActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SeHelper.clearSeData();
        DeviceRegistry.getInstance().disconnectDevice("SPORT");
        SettingsStore.getInstance().setDevCustomerId(-1);
        activity.finish();
        dialog.dismiss();
    }
}
