/*
 * Keeps the firmware version the watch last reported in a private "device_info" preferences file,
 * reached through one lazily built instance.
 */
package com.sydatix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydatix.App;

/**
 * Device facts kept across starts: the firmware version the watch last reported.
 */
public class PreferenceHelper {
    private static PreferenceHelper instance;
    private final SharedPreferences prefs;

    private PreferenceHelper(Context context) {
        prefs = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls build only one instance.
     */
    public static synchronized PreferenceHelper getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper(App.getInstance2());
        }
        return instance;
    }

    public void saveDeviceVersion(String version) {
        // apply updates memory at once and writes to disk in the background, so failures never
        // reach the caller.
        prefs.edit().putString("deviceVersion", version).apply();
    }
}
