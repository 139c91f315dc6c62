/*
 * Dialog button handler that opens the system location settings screen through the fragment when
 * the positive button is pressed.
 */
package com.sydatix.activity.history.gps;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsListener implements DialogInterface.OnClickListener {
    final GpsSportFragment fragment;

    LocationSettingsListener(GpsSportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // Negative and neutral choices fall through without doing anything.
            case DialogInterface.BUTTON_POSITIVE:
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                this.fragment.startActivity(intent);
                break;
        }
    }
}
