/*
 * On click, checks firstBox, clears secondBox and stores 1 as the first day of the week in the
 * SettingsStore singleton. The preference is saved at click time, not on a later confirm.
 */
package com.sydatix.activity.account;

import android.view.View;
import android.widget.CheckBox;

import com.sydatix.util.SettingsStore;

class StartWeekFirstListener implements View.OnClickListener {
    final StartWeekActivity activity;
    final CheckBox firstBox;
    final CheckBox secondBox;

    StartWeekFirstListener(StartWeekActivity activity, CheckBox firstBox, CheckBox secondBox) {
        this.activity = activity;
        this.firstBox = firstBox;
        this.secondBox = secondBox;
    }

    @Override
    public void onClick(View v) {
        firstBox.setChecked(true);
        secondBox.setChecked(false);
        SettingsStore.getInstance().setFirstDayOfWeek(1);
    }
}
