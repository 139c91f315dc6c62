/*
 * Click handler for a RemindDialog button. It advances the AlarmReceiver to its next reminder and
 * passes the receiver's own remindList, so the receiver decides what shows next.
 */
package com.sydatix.activity.remember;

import android.content.Context;
import android.view.View;

import com.sydatix.view.RemindDialog;

class ConfirmClickListener implements View.OnClickListener {

    final RemindDialog dialog;
    final Context context;
    final AlarmReceiver receiver;

    ConfirmClickListener(AlarmReceiver receiver, Context context, RemindDialog dialog) {
        this.receiver = receiver;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        receiver.showNextReminder(context, dialog, receiver.remindList);
    }
}
