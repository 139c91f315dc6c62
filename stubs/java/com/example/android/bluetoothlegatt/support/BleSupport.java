// Stand-in for the LinkLove BLE module SDK's connection housekeeping (not served by any registry):
// nothing is held, so there is nothing to clear or close.
package com.example.android.bluetoothlegatt.support;

import android.content.Context;

public class BleSupport {

    public static void clear(Context context) {
    }

    public static void close(Context context) {
    }
}
