/*
 * Confirm action of the scale unbind dialog: it disconnects the "SCALE" device in DeviceRegistry,
 * finishes the settings activity reached through the outer listener, then dismisses the dialog.
 */
package com.sydatix.activity.account;

import android.view.View;

import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.util.ConfirmDialog;

class ScaleDevUnbindListener implements View.OnClickListener {

    final ScaleDevSettingClickListener outer;
    final ConfirmDialog dialog;

    ScaleDevUnbindListener(ScaleDevSettingClickListener outer,
                           ConfirmDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        DeviceRegistry.getInstance().disconnectDevice("SCALE");
        outer.activity.finish();
        dialog.dismiss();
    }
}
