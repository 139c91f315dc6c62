/*
 * Base activity that applies a theme, registers as a listener with the App's BLE dispatcher for
 * its lifetime, and asks for location permission on Android M and later. When either location
 * permission is missing, an explanation dialog is shown. Closing that dialog makes
 * PermissionDismissListener request both permissions with code 1, and onRequestPermissionsResult
 * handles the answer.
 */
package com.cymetro.common.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.sydatix.App;
import com.sydatix.datamanager.bluetooth.messaging.MessageDispatcher;
import com.sydatix.util.ThemeSkin;

@SuppressLint("NewApi")
public class BeaconActivity extends BaseActivity implements MessageDispatcher.Listener {

    private GoogleApiClient googleClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so views created during creation already use it.
        setTheme(ThemeSkin.getThemeSkinStyle());
        super.onCreate(savedInstanceState);
        OverscrollTint.applyOverscrollTint(this);
        // Paired with removeBleListener in onDestroy, so the registration spans onCreate to
        // onDestroy.
        App.getInstance2().addBleListener((MessageDispatcher.Listener) this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int fine = checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int coarse = checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            // Either missing permission triggers the dialog; the request itself waits until the
            // dialog is dismissed.
            if (fine != PackageManager.PERMISSION_GRANTED ||
                    coarse != PackageManager.PERMISSION_GRANTED) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("This app needs location access");
                builder.setMessage("Please grant location access so this app can detect beacons.");
                builder.setPositiveButton("ok", null);
                builder.setOnDismissListener(new PermissionDismissListener(this));
                builder.show();
            }
        }
        googleClient = new GoogleApiClient.Builder(this)
                .addApi(AppIndex.APP_INDEX_API)
                .build();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.getInstance2().removeBleListener(this);
    }

    @Override
    public void onMessage(Message msg) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 1 matches the request made in PermissionDismissListener, which asks for coarse
            // location first and fine location second.
            case 1: {
                // an interrupted request delivers empty results
                if (grantResults.length > 1 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("on permission", "coarse location permission granted");
                } else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Functionality limited");
                    builder.setMessage("Since location access has not been granted, " +
                            "this app will not be able to discover beacons when in the background.");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.show();
                }
            }
            break;
        }
    }
}
