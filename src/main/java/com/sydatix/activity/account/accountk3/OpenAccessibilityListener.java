/*
 * Handles a confirm button: it starts the system accessibility settings screen by its action
 * string, then dismisses the dialog that hosted the button.
 */
package com.sydatix.activity.account.accountk3;

import android.content.Intent;
import android.view.View;

import com.sydatix.util.ConfirmDialog;

class OpenAccessibilityListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final AccountK3NotificationSettingActivity activity;

    OpenAccessibilityListener(
            AccountK3NotificationSettingActivity activity,
            ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // The intent names no package or component, so the system resolves the target from the
        // action alone.
        activity.startActivity(new Intent(
                "android.settings.ACCESSIBILITY_SETTINGS"));
        dialog.dismiss();
    }
}
