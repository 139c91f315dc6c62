/*
 * Confirm handler that unbinds the watch. It clears the SeHelper data, disconnects the device
 * registered as K3 and stores -1 as the device customer id. It then finishes the activity and
 * closes the dialog.
 */
package com.sydatix.activity.account.accountk3;

import android.view.View;

import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.util.ConfirmDialog;
import com.sydatix.util.SeHelper;
import com.sydatix.util.SettingsStore;

class ResetDeviceListener implements View.OnClickListener {

    final AccountK3DevInfoActivity activity;
    final ConfirmDialog dialog;

    ResetDeviceListener(AccountK3DevInfoActivity activity, ConfirmDialog dialog) {

        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        SeHelper.clearSeData();
        DeviceRegistry.getInstance().disconnectDevice("K3");

        SettingsStore.getInstance().setDevCustomerId(-1);

        activity.finish();

        // Closing the dialog here keeps it from outliving the window of the activity that is
        // finishing.
        dialog.dismiss();
    }
}
