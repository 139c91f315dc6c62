/*
 * Click handler for the backup button. It shows the loading dialog while loadState is 1. Otherwise
 * it opens the send confirmation dialog when Bluetooth is connected, or shows a backup-failed
 * toast.
 */
package com.sydatix.activity.account.accountk3;

import android.view.View;
import android.widget.Toast;

import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;

class BackupClickListener implements View.OnClickListener {

    final SendContactsAcitivity activity;

    BackupClickListener(SendContactsAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A loadState of 1 with the progress dialog already visible falls through to the
        // connection check instead of reshowing the dialog.
        if (activity.loadState == 1 && !activity.progressDialog5.isShowing()) {
            activity.progressDialog5.show();
        } else {
            if (BleCommands.isConnected()) {
                activity.sendDialog.show();
            } else {
                Toast.makeText(activity, R.string.bluetooth_disconnect_backup_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
