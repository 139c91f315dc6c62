// Stand-in for the card-reader SDK's checked error (com.example.android.bluetoothlegatt.exception.BleException).
package com.example.android.bluetoothlegatt.exception;

public class BleException extends Exception {

    public BleException(String message) {
        super(message);
    }
}
