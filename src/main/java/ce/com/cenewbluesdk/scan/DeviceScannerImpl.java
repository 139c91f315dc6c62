/*
 * Runs one legacy LE scan at a time: startScan starts it only when the adapter exists, is on and
 * no scan runs, and posts stopTask on the main looper to end it after 12 seconds; stopScan cancels
 * that task and stops the scan. Each found device goes straight to the ScanManager callback.
 */
package ce.com.cenewbluesdk.scan;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * An LE scan that reports every device found and stops on its own after SCAN_MILLIS.
 */
@SuppressLint("NewApi")
public class DeviceScannerImpl implements DeviceScanner {
    static final long SCAN_MILLIS = 12000;

    private final Context context;
    private final ScanManager.ScanCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean scanning;
    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            callback.onDeviceFound(device, rssi, scanRecord);
        }
    };
    private final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    public DeviceScannerImpl(Context context, ScanManager.ScanCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public synchronized void startScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || scanning) {
            return;
        }
        // scanning takes the result of startLeScan, so a refused start leaves it false and a later
        // startScan may try again.
        scanning = adapter.startLeScan(leScanCallback);
        // Only one stop is pending at a time.
        handler.removeCallbacks(stopTask);
        handler.postDelayed(stopTask, SCAN_MILLIS);
    }

    @Override
    public synchronized void stopScan() {
        handler.removeCallbacks(stopTask);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && scanning) {
            adapter.stopLeScan(leScanCallback);
        }
        // Cleared even when the adapter is gone, so the next startScan is not blocked.
        scanning = false;
    }
}
