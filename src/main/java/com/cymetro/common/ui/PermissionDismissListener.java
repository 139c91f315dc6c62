/*
 * Dismiss listener for BeaconActivity's location explanation dialog. On Android M and later it
 * requests coarse and fine location with request code 1, and
 * BeaconActivity.onRequestPermissionsResult handles the result.
 */
package com.cymetro.common.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Build;

class PermissionDismissListener implements android.content.DialogInterface.OnDismissListener {

    final BeaconActivity activity;

    PermissionDismissListener(BeaconActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }
}
