/*
 * Click handler on the settings screen that opens StartWeekActivity with a plain intent that
 * carries no extras or flags.
 */
package com.sydatix.activity.account;

import android.content.Intent;
import android.view.View;

class StartWeekClickListener implements View.OnClickListener {
    final AccountSettingsActivity activity;

    StartWeekClickListener(AccountSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, StartWeekActivity.class);
        activity.startActivity(intent);
    }
}
