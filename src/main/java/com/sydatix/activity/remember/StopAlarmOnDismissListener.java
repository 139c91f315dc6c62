/*
 * Runs whenever the reminder dialog closes: it stops the application's ringtone and clears the
 * stored dialog reminders by saving an empty string.
 */
package com.sydatix.activity.remember;

import android.content.DialogInterface;

import com.sydatix.App;
import com.sydatix.util.SettingsStore;

class StopAlarmOnDismissListener implements DialogInterface.OnDismissListener {

    final AlarmReceiver receiver;

    StopAlarmOnDismissListener(AlarmReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        App.getInstance2().getRingtone().stop();
        SettingsStore.getInstance().setDialogReminds("");
    }
}
