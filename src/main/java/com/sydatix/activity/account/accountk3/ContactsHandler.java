/*
 * Main-thread handler for the result of a contact load in SendContactsAcitivity. Message 10086
 * reports a failure with a toast. Message 0 opens BackingContactsActivity for the direction in
 * syncCount: 1 sends the contacts list, 2 sends contactMap. Both outcomes close the progress
 * dialog if it is showing.
 */
package com.sydatix.activity.account.accountk3;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sydatix.R;

class ContactsHandler extends Handler {
    final SendContactsAcitivity activity;

    ContactsHandler(SendContactsAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        if (msg.what == 10086) {

            Toast.makeText(activity, R.string.get_contact_fail, Toast.LENGTH_SHORT).show();
            if (activity.progressDialog5 != null && activity.progressDialog5.isShowing())
                activity.progressDialog5.dismiss();

        } else if (msg.what == 0) {

            // If the activity is no longer alive, no screen is started, but the progress dialog is
            // still dismissed below.
            if (activity.alive) {
                if (activity.syncCount == 1) {

                    // An empty contacts list gives a toast instead of opening the backup screen.
                    if (activity.contacts.size() > 0) {

                        Intent intent = new Intent(activity, BackingContactsActivity.class);
                        intent.putExtra("send_get", activity.syncCount);
                        intent.putExtra("data", activity.contacts);
                        activity.startActivityForResult(intent, 1);
                    } else {

                        Toast.makeText(activity, R.string.not_have_contact, Toast.LENGTH_SHORT).show();

                    }
                } else if (activity.syncCount == 2) {

                    // The syncCount 2 path passes contactMap under request code 2 without checking
                    // its size.
                    Intent intent = new Intent(activity, BackingContactsActivity.class);
                    intent.putExtra("send_get", activity.syncCount);
                    intent.putExtra("data", activity.contactMap);
                    activity.startActivityForResult(intent, 2);
                }
            }

            if (activity.progressDialog5 != null && activity.progressDialog5.isShowing())
                activity.progressDialog5.dismiss();
        }
    }
}
