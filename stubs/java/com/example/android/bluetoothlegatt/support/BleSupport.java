// Stand-in for the card-reader SDK's session helper (com.example.android.bluetoothlegatt.support.BleSupport): no reader session exists here.
package com.example.android.bluetoothlegatt.support;

import android.content.Context;

public class BleSupport {

    public static void clear(Context context) {
    }
}
