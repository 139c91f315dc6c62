/*
 * Keeps two check boxes exclusive on click: the box given as enableBox becomes checked and the one
 * given as disableBox unchecked. Which visible box ends up selected therefore depends only on the
 * order the activity passes them.
 */
package com.sydatix.activity.account;

import android.view.View;
import android.widget.CheckBox;

class SleepSensitivityFirstListener implements View.OnClickListener {
    final SleepSensitivityActivity activity;
    final CheckBox enableBox;
    final CheckBox disableBox;

    SleepSensitivityFirstListener(SleepSensitivityActivity activity, CheckBox enableBox, CheckBox disableBox) {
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
