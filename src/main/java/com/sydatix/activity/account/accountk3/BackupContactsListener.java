/*
 * Confirm handler for the backup direction. It marks syncCount as 1, closes the send dialog, and
 * then either starts a contact load or, when notifyWhenDone is set, opens BackingContactsActivity
 * with the loaded contacts. ContactsHandler reads the same syncCount when a load ends, so the
 * value set here decides what it opens.
 */
package com.sydatix.activity.account.accountk3;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;

class BackupContactsListener implements View.OnClickListener {

    final SendContactsAcitivity activity;

    BackupContactsListener(SendContactsAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Set before startLoading, since ContactsHandler branches on syncCount when the load
        // completes.
        activity.syncCount = 1;
        if (activity.sendDialog.isShowing())
            activity.sendDialog.dismiss();
        if (!activity.notifyWhenDone) {

            activity.startLoading();
        } else {

            if (activity.contacts.size() == 0) {

                Toast.makeText(activity, R.string.not_have_contact, Toast.LENGTH_SHORT).show();
            } else if (activity.loadState == 2) {
                if (BleCommands.isConnected()) {
                    Intent intent = new Intent(activity, BackingContactsActivity.class);
                    intent.putExtra("send_get", activity.syncCount);
                    intent.putExtra("data", activity.contacts);
                    // Request code 1 matches the one ContactsHandler uses for the backup path.
                    activity.startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(activity, R.string.bluetooth_disconnect_backup_fail, Toast.LENGTH_SHORT).show();
                }
            } else if (!activity.progressDialog5.isShowing())
                activity.progressDialog5.show();
        }
    }
}
