// Stand-in for the card-reader SDK's frame decoder (com.example.android.bluetoothlegatt.data.ByteUtils); no reader runs here, so its frames arrive as sent.
package com.example.android.bluetoothlegatt.data;

public class ByteUtils {

    public static byte[] decode(byte[] data) {
        return data == null ? null : data.clone();
    }
}
