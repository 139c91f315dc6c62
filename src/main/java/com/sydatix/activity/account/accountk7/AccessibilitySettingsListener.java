/*
 * Opens the system accessibility settings screen from the notification-settings activity, then
 * dismisses the confirmation dialog this button belongs to.
 */
package com.sydatix.activity.account.accountk7;

import android.content.Intent;
import android.view.View;

import com.sydatix.util.ConfirmDialog;

class AccessibilitySettingsListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final AccountK7NotificationSettingActivity activity;

    AccessibilitySettingsListener(AccountK7NotificationSettingActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Action string for the platform's accessibility settings screen; the activity starts it.
        Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
