/*
 * Handles the remind dialog button that snoozes the latest queued reminder. It then moves the
 * receiver on to its next reminder and shows a toast.
 */
package com.sydatix.activity.remember;

import android.content.Context;
import android.view.View;

import com.sydatix.R;
import com.sydatix.util.CalendarUtils;
import com.sydatix.util.ToastUtil;
import com.sydatix.view.RemindDialog;

class SaveAndShowClickListener implements View.OnClickListener {

    final AlarmReceiver receiver;
    final RemindDialog dialog;
    final Context context;

    SaveAndShowClickListener(AlarmReceiver receiver, Context context, RemindDialog dialog) {
        this.receiver = receiver;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Uses the last queued reminder. An empty remindList throws here.
        String last = receiver.remindList.get(receiver.remindList.size() - 1);
        // Each queued entry holds comma-separated fields. scheduleSnooze gets fields 0 and 1 as
        // strings and field 2 as an integer.
        String[] reminder = last.split(",");
        CalendarUtils.scheduleSnooze(reminder[0], Integer.valueOf(reminder[2]), reminder[1]);
        receiver.showNextReminder(context, dialog, receiver.remindList);
        ToastUtil.showToast(context, R.string.dialog_wait_tips);
    }
}
