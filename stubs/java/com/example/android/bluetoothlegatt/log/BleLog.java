// Stand-in for the card-reader SDK's logger (com.example.android.bluetoothlegatt.log.BleLog): writes to android.util.Log.
package com.example.android.bluetoothlegatt.log;

import android.util.Log;

public class BleLog {

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
