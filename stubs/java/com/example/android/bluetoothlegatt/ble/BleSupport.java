// Stand-in for the card-reader SDK's link helper (com.example.android.bluetoothlegatt.ble.BleSupport): no reader link exists here.
package com.example.android.bluetoothlegatt.ble;

import android.content.Context;

public class BleSupport {

    public static void close(Context context) {
    }
}
