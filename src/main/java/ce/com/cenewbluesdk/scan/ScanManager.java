package ce.com.cenewbluesdk.scan;

import android.bluetooth.BluetoothDevice;

/**
 * What a K7 scan reports.
 */
public interface ScanManager {

    interface ScanCallback {
        void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord);
    }
}
