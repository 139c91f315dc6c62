/*
 * Click listener for a ConfirmDialog confirm button: it opens the system accessibility settings
 * screen through the fragment, then dismisses the dialog. NewHomeFragment attaches it to its
 * accessibility service prompt.
 */
package com.sydatix.activity.homepage.newhomepage;

import android.content.Intent;
import android.view.View;

import com.sydatix.util.ConfirmDialog;

class OpenAccessibilitySettingsListener implements View.OnClickListener {
    final NewHomeFragment fragment;
    final ConfirmDialog dialog;

    OpenAccessibilitySettingsListener(NewHomeFragment fragment, ConfirmDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(
                android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS));
        dialog.dismiss();
    }
}
