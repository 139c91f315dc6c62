/*
 * Opens the timer editor for a tapped alarm row. The editor receives the whole alarm list, the
 * tapped index and the activity's radio check state as extras, and is started for a result.
 */
package com.sydatix.activity.account.accountk3;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sydatix.activity.account.AccountAddtimer;

import java.io.Serializable;

class AlarmItemClickListener implements AdapterView.OnItemClickListener {
    final K3AlarmActivity activity;

    AlarmItemClickListener(K3AlarmActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // The position is kept on the activity as well as sent, so the activity still knows which
        // entry was edited after the editor returns.
        activity.selectedPosition = position;
        Intent intent = new Intent(activity, AccountAddtimer.class);
        // The list is stored as a Serializable extra, so its runtime type and its elements must be
        // serializable when the intent is parceled.
        intent.putExtra("clocks", (Serializable) activity.clocks);
        intent.putExtra("selectClockIndex", activity.selectedPosition);
        intent.putExtra("radiocheckstate1", activity.radioCheckState);
        activity.startActivityForResult(intent, 10002);
    }
}
