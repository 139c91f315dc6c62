/*
 * Drives one GATT connection to a stored target address. connect records the target and, when the
 * adapter is on, closes any previous GATT, reports state 2 and opens a new one with a
 * GattCallbackHandler. Setup runs in steps: onConnected starts discovery, onServicesReady picks
 * the write characteristic and queues notification descriptors, writeNextDescriptor writes them
 * one at a time, and completeConnect reports state 1 or closes and reports 3. gatt,
 * writeCharacteristic and connectTarget are shared by these steps and by writeFrame, and
 * pendingConnectState keeps the wanted state for AdapterStateReceiver.
 */
package ce.com.cenewbluesdk.connection;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;

/**
 * GATT link to a K7: connects to one address, finds the SDK's service, turns on its notifications
 * and writes frames to its write characteristic. States: 0 disconnected, 1 connected,
 * 2 connecting, 3 failed.
 */
@SuppressLint("NewApi")
public class BleTransport extends BluetoothTransport {
    /**
     * Standard descriptor through which a notifying characteristic is switched on at the device;
     * setCharacteristicNotification alone only enables delivery on the phone's side.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    final Context context;
    private final UUID serviceUuid;
    final AdapterStateReceiver adapterStateReceiver;
    boolean registered;
    BluetoothGatt gatt;
    boolean connected;
    String connectTarget;
    byte[] lastWrittenData;
    /** The state to apply again when the adapter comes back on. */
    int pendingConnectState;
    private BluetoothGattCharacteristic writeCharacteristic;
    /** Notification descriptors still to write; the stack takes one GATT write at a time. */
    private final Queue<BluetoothGattDescriptor> pendingDescriptors = new ArrayDeque<>();

    public BleTransport(Context context, String serviceUuid) {
        this.context = context;
        this.serviceUuid = UUID.fromString(serviceUuid);
        this.adapterStateReceiver = new AdapterStateReceiver(this);
    }

    static IntentFilter createIntentFilter() {
        return new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        adapterStateReceiver.onReceive(context, intent);
    }

    @Override
    public synchronized void connect(String address) {
        // Target and wanted state are stored before the adapter check, so a request made while the
        // adapter is off or missing is kept, no link is opened and the state stays as it was.
        connectTarget = address;
        pendingConnectState = 2;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || address == null) {
            return;
        }
        // Closing first keeps at most one GATT open and clears the old write characteristic.
        closeGatt();
        setState(2);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        gatt = device.connectGatt(context, false, new GattCallbackHandler(this));
    }

    @Override
    public synchronized void disconnect() {
        // With the target cleared, completeConnect can no longer succeed for a setup still under
        // way and reports 3 instead.
        connectTarget = null;
        pendingConnectState = 0;
        if (gatt != null) {
            gatt.disconnect();
        }
        closeGatt();
        setState(0);
    }

    void onConnected() {
        gatt.discoverServices();
    }

    /**
     * Takes the first writable characteristic of the service and turns on every notifying one;
     * their descriptors are queued for writeNextDescriptor.
     */
    void onServicesReady() {
        writeCharacteristic = null;
        pendingDescriptors.clear();
        BluetoothGattService service = gatt.getService(serviceUuid);
        // Without the service, writeCharacteristic stays null, so completeConnect ends in state 3.
        if (service == null) {
            return;
        }
        for (BluetoothGattCharacteristic ch : service.getCharacteristics()) {
            int properties = ch.getProperties();
            if ((properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                // Only the first writable characteristic is kept; later ones are still checked for
                // notify.
                if (writeCharacteristic == null) {
                    writeCharacteristic = ch;
                }
            }
            if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                gatt.setCharacteristicNotification(ch, true);
                BluetoothGattDescriptor descriptor = ch.getDescriptor(CLIENT_CONFIG);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    pendingDescriptors.add(descriptor);
                }
            }
        }
    }

    /** Writes the next queued descriptor; false when none is left or the write is refused. */
    boolean writeNextDescriptor() {
        BluetoothGattDescriptor descriptor = pendingDescriptors.poll();
        // poll removes the descriptor even when the write is refused, so a refused one is not
        // tried again.
        return descriptor != null && gatt.writeDescriptor(descriptor);
    }

    void completeConnect(String target) {
        // Succeeds only with a write characteristic and a target equal to the current one; a
        // report for an address replaced by a later connect, or made after disconnect, closes the
        // GATT and gives 3.
        if (writeCharacteristic != null && target != null && target.equals(connectTarget)) {
            pendingConnectState = 1;
            setState(1);
        } else {
            closeGatt();
            setState(3);
        }
    }

    /** Drops the system's cached services of this device (a hidden call, skipped when absent). */
    void refreshGattCache() {
        try {
            // Any failure, a missing method included, is only logged.
            gatt.getClass().getMethod("refresh").invoke(gatt);
        } catch (Exception e) {
            Log.e("CE_blue", "refresh: " + e);
        }
    }

    void closeGatt() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        connected = false;
        writeCharacteristic = null;
    }

    void handleCharacteristic(BluetoothGattCharacteristic ch) {
        byte[] value = ch.getValue();
        // Null or empty values are dropped.
        if (value != null && value.length > 0) {
            notifyDataRead(value);
        }
    }

    @Override
    public synchronized void writeFrame(int index, byte[] data) {
        lastWrittenData = data;
        if (gatt == null || writeCharacteristic == null) {
            notifyWriteFailed(data);
            return;
        }
        writeCharacteristic.setValue(data);
        // writeCharacteristic returns false when the stack will not queue the write, for example
        // while another GATT operation is pending; that is reported as a failed write.
        if (!gatt.writeCharacteristic(writeCharacteristic)) {
            notifyWriteFailed(data);
        }
    }

    @Override
    public void write(byte[] data) {
        writeFrame(0, data);
    }

    @Override
    public void sendData(byte[] data) {
        writeFrame(0, data);
    }

    @Override
    public void sendString(String message) {
        sendData(message.getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public void onConnectionReady() {
        // connectTarget is compared with itself here, so this completes whenever a target is set
        // and a write characteristic was found.
        completeConnect(connectTarget);
    }

    @Override
    public void onDataNotified(int descriptor, byte[] data) {
        notifyDataRead(data);
    }
}
