/*
 * Confirm button handler that passes the WatchNotificationSetting screen to its static
 * openNotificationSettings helper and then closes the dialog.
 */
package com.sydatix.activity.account.accountk3;

import android.view.View;

import com.sydatix.util.ConfirmDialog;

class ConfirmNotificationListener implements View.OnClickListener {

    /**
     * The screen handed to the static helper, which opens the settings page from it.
     */
    final WatchNotificationSetting settings;
    final ConfirmDialog dialog;

    ConfirmNotificationListener(WatchNotificationSetting setting, ConfirmDialog dialog) {
        this.settings = setting;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The notification settings page opens first, then the dialog closes.
        WatchNotificationSetting.openNotificationSettings(settings);

        dialog.dismiss();
    }
}
