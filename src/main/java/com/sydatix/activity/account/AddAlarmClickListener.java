/*
 * Handles the add-alarm button. Once the alarm fragment already holds five or more alarms it only
 * shows a toast. Otherwise it opens AccountAddtimer with the 12-hour flag and the current alarm
 * list, and the result comes back to AccountAlarmActivity.
 */
package com.sydatix.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.io.Serializable;

class AddAlarmClickListener implements View.OnClickListener {
    final AccountAlarmActivity activity;

    AddAlarmClickListener(AccountAlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The list size is checked before each launch, so this button never opens the add screen
        // for a sixth alarm.
        if (activity.alarmFragment.getAlarmList().size() >= 5) {
            Toast.makeText(activity, "The alarm clock set five at most", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(activity, AccountAddtimer.class);
            intent.putExtra("radiocheckstate1", activity.is12Hour);
            // The explicit cast makes the list go in as a Serializable extra, and it fails with
            // ClassCastException if the list's runtime class is not Serializable.
            intent.putExtra("clocks", (Serializable) activity.alarmFragment.getAlarmList());
            activity.startActivityForResult(intent, 10001);
        }
    }
}
