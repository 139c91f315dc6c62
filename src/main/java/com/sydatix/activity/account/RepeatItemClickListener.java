/*
 * Toggles the repeat checkbox of a tapped weekday row and mirrors the new state into the repeat
 * screen's repeatStates.
 */
package com.sydatix.activity.account;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

class RepeatItemClickListener implements AdapterView.OnItemClickListener {

    final AccountAlarmRepeat repeat;

    RepeatItemClickListener(AccountAlarmRepeat repeat) {
        this.repeat = repeat;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        LinearLayout linearLayout = (LinearLayout) repeat.repeatListView.getChildAt(arg2);
        // The checkbox is the row layout's second child. The row is looked up among the list's
        // current child views at the tapped position.
        CheckBox checkBox = (CheckBox) linearLayout.getChildAt(1);

        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
            repeat.repeatStates[arg2] = false;
        } else {
            checkBox.setChecked(true);
            repeat.repeatStates[arg2] = true;
        }
    }

}
