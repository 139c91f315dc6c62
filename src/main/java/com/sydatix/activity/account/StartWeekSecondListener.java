/*
 * On click, checks the box passed as firstBox, clears secondBox and saves 2 as the first day of
 * the week in SettingsStore. The constructor argument order decides which visible box appears
 * selected.
 */
package com.sydatix.activity.account;

import android.view.View;
import android.widget.CheckBox;

import com.sydatix.util.SettingsStore;

class StartWeekSecondListener implements View.OnClickListener {
    final StartWeekActivity activity;
    final CheckBox firstBox;
    final CheckBox secondBox;

    StartWeekSecondListener(StartWeekActivity activity, CheckBox firstBox, CheckBox secondBox) {
        this.activity = activity;
        this.firstBox = firstBox;
        this.secondBox = secondBox;
    }

    @Override
    public void onClick(View v) {
        firstBox.setChecked(true);
        secondBox.setChecked(false);
        SettingsStore.getInstance().setFirstDayOfWeek(2);
    }
}
