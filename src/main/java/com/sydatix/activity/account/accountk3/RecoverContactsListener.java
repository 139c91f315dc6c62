/*
 * Confirm handler for the recover direction. It sets syncCount to 2, closes getDialog, and then
 * either starts a contact load or, when notifyWhenDone is set and loadState is 2, opens
 * BackingContactsActivity with contactMap under request code 2. ContactsHandler takes the same
 * syncCount 2 path when a load it started finishes.
 */
package com.sydatix.activity.account.accountk3;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;

class RecoverContactsListener implements View.OnClickListener {

    final SendContactsAcitivity activity;

    RecoverContactsListener(SendContactsAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Set first so that the load started below reports back through ContactsHandler's
        // syncCount 2 branch.
        activity.syncCount = 2;
        if (activity.getDialog.isShowing())
            activity.getDialog.dismiss();
        if (!activity.notifyWhenDone) {

            activity.startLoading();
        } else {

            if (activity.contacts.size() == 0) {
            }
            // Unlike the backup path, an empty contacts list does not stop the recover screen from
            // opening.
            if (activity.loadState == 2) {
                if (BleCommands.isConnected()) {
                    Intent intent = new Intent(activity, BackingContactsActivity.class);
                    intent.putExtra("send_get", activity.syncCount);
                    intent.putExtra("data", activity.contactMap);
                    Log.e("liu", "all.size0000000=" + activity.contactMap.size());
                    activity.startActivityForResult(intent, 2);
                } else {
                    Toast.makeText(activity, R.string.bluetooth_disconnect_recover_fail, Toast.LENGTH_SHORT).show();
                }

            } else if (!activity.progressDialog5.isShowing())
                activity.progressDialog5.show();
        }
    }
}
