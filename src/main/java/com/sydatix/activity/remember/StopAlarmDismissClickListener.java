/*
 * Dialog button handler that stops the application's ringtone and then dismisses the reminder
 * dialog, which also runs any dismiss listener set on it.
 */
package com.sydatix.activity.remember;

import android.view.View;

import com.sydatix.App;
import com.sydatix.view.RemindDialog;

class StopAlarmDismissClickListener implements View.OnClickListener {

    final AlarmReceiver receiver;
    final RemindDialog dialog;

    StopAlarmDismissClickListener(AlarmReceiver receiver, RemindDialog dialog) {
        this.receiver = receiver;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        App.getInstance2().getRingtone().stop();
        dialog.dismiss();
    }
}
