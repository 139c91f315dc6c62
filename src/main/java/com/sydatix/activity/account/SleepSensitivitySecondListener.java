/*
 * On click, checks the box passed as enableBox and clears the one passed as disableBox. The body
 * matches SleepSensitivityFirstListener, so the selected box is decided solely by the constructor
 * argument order.
 */
package com.sydatix.activity.account;

import android.view.View;
import android.widget.CheckBox;

class SleepSensitivitySecondListener implements View.OnClickListener {
    final SleepSensitivityActivity activity;
    final CheckBox enableBox;
    final CheckBox disableBox;

    SleepSensitivitySecondListener(SleepSensitivityActivity activity, CheckBox enableBox, CheckBox disableBox) {
        this.activity = activity;
        this.enableBox = enableBox;
        this.disableBox = disableBox;

    }

    @Override
    public void onClick(View v) {
        enableBox.setChecked(true);
        disableBox.setChecked(false);
    }
}
