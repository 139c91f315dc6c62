/*
 * Turns backup and recovery progress messages into updates of the activity's progress bar, text
 * and finish state. Message 0x13A tracks backup against the contact list size, and 315 tracks
 * recovery against the activity's all count. Either one closes the screen with result 1990 once
 * its index reaches the total. Message 10000010 ends the screen with a failure toast chosen by
 * mode, and 100288 ends it when write permission is missing. Every counter and flag read or
 * written here lives on the activity.
 */
package com.sydatix.activity.account.accountk3;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cymetro.common.util.DateUtils;
import com.sydatix.R;
import com.sydatix.util.SettingsStore;

class BackupRecoverHandler extends Handler {
    final BackingContactsActivity activity;

    BackupRecoverHandler(BackingContactsActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        if (msg.what == 0x13A) {
            activity.progressBar.setMax(activity.contacts.size());
            activity.progressBar.setProgress(activity.index_backup);
            // The percentage multiplies by 100 before the integer division, so 7 of 20 contacts
            // gives 700 / 20 = 35%, and 1 of 3 gives 33%.
            activity.textView.setText(activity.getResources().getString(R.string.preforming_backup) + (100 * activity.index_backup) / activity.contacts.size() + "%");
            if (activity.index_backup >= activity.contacts.size()) {
                activity.textView.setText(activity.getString(R.string.synchronization_data_finish_backup));

                activity.progressBar.setVisibility(View.INVISIBLE);
                activity.okImage.setVisibility(View.VISIBLE);

                activity.setResult(1990);
                // Only a completed backup records the contact update time; the recovery branch
                // below does not touch it.
                SettingsStore.getInstance().setContactUpdateTime(DateUtils.currentMillis());

                Toast.makeText(activity, R.string.synchronization_data_finish_backup, Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        } else if (msg.what == 315) {
            activity.progressBar.setMax(activity.all);
            activity.progressBar.setProgress(activity.getindex);
            // The zero check keeps the percentage from dividing by zero. With all at 0, any
            // non-negative index already meets the finish test below, so the screen closes at
            // once.
            if (activity.all != 0) {
                activity.textView.setText(activity.getString(R.string.preforming_recover) + (100 * activity.getindex) / activity.all + "%");
            }
            if (activity.getindex >= activity.all) {
                activity.textView.setText(activity.getString(R.string.synchronization_data_finish_recover));

                activity.progressBar.setVisibility(View.INVISIBLE);
                activity.okImage.setVisibility(View.VISIBLE);

                activity.setResult(1990);
                activity.recovering = false;

                Toast.makeText(activity, R.string.synchronization_data_finish_recover, Toast.LENGTH_SHORT).show();

                activity.finish();
            }
        } else if (msg.what == 10000010) {

            // Mode 1 picks the backup failure text and mode 2 the recovery one. Any other mode
            // finishes without a toast.
            if (activity.mode == 1) {
                Toast.makeText(activity, R.string.bluetooth_disconnect_backup_fail, Toast.LENGTH_SHORT).show();
            } else if (activity.mode == 2) {
                Toast.makeText(activity, R.string.bluetooth_disconnect_recover_fail, Toast.LENGTH_SHORT).show();
            }
            activity.finish();
        } else if (msg.what == 100288) {
            Log.e("dev", "notHaveWriteP");
            // Both flags are set before finish so they already hold while the activity closes
            // after the permission failure.
            activity.isStop = true;
            Toast.makeText(activity, R.string.not_have_xie_quanxian, Toast.LENGTH_SHORT).show();
            activity.recovering = true;
            activity.finish();
        }
    }
}
