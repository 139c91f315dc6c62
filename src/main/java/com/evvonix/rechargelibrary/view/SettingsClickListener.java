/*
 * Starts the system Settings activity with ACTION_SETTINGS from the stored context when the
 * dialog's button is tapped. The click only starts that activity and leaves the dialog showing.
 */
package com.evvonix.rechargelibrary.view;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class SettingsClickListener implements View.OnClickListener {

    final OpenNfcDialog dialog;
    private final Context context;

    SettingsClickListener(OpenNfcDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        this.context.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }
}
