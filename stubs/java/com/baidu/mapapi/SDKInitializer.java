// Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer (no registry serves the SDK):
// keeps the application context that the stand-in geocoder works with.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
