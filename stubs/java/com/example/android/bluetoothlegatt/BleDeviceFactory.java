// Stand-in for the LinkLove BLE module SDK's session factory (not served by any registry). Without
// the module the session it gives reports no device: connect answers false and no APDU is answered.
package com.example.android.bluetoothlegatt;

import android.content.Context;

import com.evvonix.callback.NfcSession;
import com.evvonix.callback.ResultCallback;

public class BleDeviceFactory {

    public static NfcSession create(Context context, final BleDevice device) {
        return new NfcSession() {
            @Override
            public void connect(Context context, String mac, ResultCallback cb) {
                // The device and context arguments are ignored; failure is reported at once on the
                // caller's thread, with the mac passed back unchanged.
                cb.onResult(false, mac);
            }

            @Override
            public byte[] process(byte[] data) {
                return null;
            }

            @Override
            public Object fetchData() {
                return false;
            }

            @Override
            public Object getStatus() {
                return false;
            }

            @Override
            public Object getPayload() {
                return false;
            }

            @Override
            public Object getSignature() {
                return false;
            }

            @Override
            public Object isDeviceConnected() {
                return false;
            }

            @Override
            public Object isAvailable() {
                return false;
            }

            @Override
            public Object isBluetoothOn() {
                return false;
            }

            @Override
            public Object openChannel() {
                return false;
            }

            @Override
            public void closeChannel() {
            }

            @Override
            public Boolean getPowerOffState() {
                return false;
            }

            @Override
            public void close() {
            }
        };
    }
}
