/*
 * Click handler that builds the desktop settings array and sends it to the watch: a leading 1,
 * then each item's state in list order. The array is kept in pendingSetting even when Bluetooth is
 * disconnected.
 */
package com.sydatix.activity.account.accountk3;

import android.view.View;
import android.widget.Toast;

import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.BluetoothDataSender;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;

import org.json.JSONArray;

class SyncClickListener implements View.OnClickListener {
    final AccountK3DesktopSetting activity;

    SyncClickListener(AccountK3DesktopSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pendingSetting = new JSONArray();
        // For example, three items with states 1, 0, 1 give [1, 1, 0, 1].
        activity.pendingSetting.put(1);
        for (int m = 0; m < activity.items.size(); m++) {
            activity.pendingSetting.put(activity.items.get(m).getState());
        }
        if (BleCommands.isConnected()) {
            // The progress bar is shown only when a send is actually attempted.
            activity.progressBar.setVisibility(View.VISIBLE);
            BluetoothDataSender.sendWatchFaceSettings(activity.pendingSetting);

        } else {
            Toast.makeText(activity, R.string.bluth_disconnected, Toast.LENGTH_SHORT).show();


        }
    }
}
