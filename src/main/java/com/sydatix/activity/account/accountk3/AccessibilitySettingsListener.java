/*
 * Click handler for a confirm dialog button that sends the user to the system accessibility
 * settings screen and then closes the dialog.
 */
package com.sydatix.activity.account.accountk3;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.sydatix.util.ConfirmDialog;

class AccessibilitySettingsListener implements View.OnClickListener {

    final WatchNotificationSetting settings;
    final ConfirmDialog dialog;

    AccessibilitySettingsListener(WatchNotificationSetting setting, ConfirmDialog dialog) {
        this.settings = setting;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // 跳转到辅助功能设置面板
        settings.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));

        // The dialog is closed only after the settings intent has been launched.
        dialog.dismiss();
    }
}
