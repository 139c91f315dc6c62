/*
 * Opens the alarm editor for a tapped row, passing the full alarm list, the tapped index and the
 * activity's radio state, and waits for a result under request code 10002.
 */
package com.sydatix.activity.account.accountk7;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sydatix.activity.account.AccountAddtimer;

import java.io.Serializable;

class AlarmItemClickListener implements AdapterView.OnItemClickListener {

    final K7AlarmActivity activity;

    AlarmItemClickListener(K7AlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedPosition = position;
        Intent intent = new Intent(activity,
                AccountAddtimer.class);
        // The cast throws ClassCastException at tap time unless the list's runtime type is
        // Serializable.
        intent.putExtra("clocks", (Serializable) activity.alarmClocks);
        intent.putExtra("selectClockIndex", activity.selectedPosition);
        intent.putExtra("radiocheckstate1", activity.radioChecked);
        activity.startActivityForResult(intent, 10002);
    }
}
