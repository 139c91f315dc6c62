/*
 * Receives GATT callbacks for a BleTransport and turns them into calls on that transport. A
 * connection change first registers the adapter receiver once and drops callbacks from any gatt
 * other than the manager's. It then sets the connected flag, and on disconnect it resets state to
 * 0. After a successful discovery, notification descriptors are written one at a time, each
 * onDescriptorWrite sending the next, and completeConnect runs once writeNextDescriptor returns
 * false. A failed discovery closes the gatt and sets state 3. Reads and notifications go to
 * handleCharacteristic, and write results go to the notify methods, with a failure carrying
 * lastWrittenData.
 */
package ce.com.cenewbluesdk.connection;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import ce.com.cenewbluesdk.util.BlueLogger;

final class GattCallbackHandler extends BluetoothGattCallback {

    final BleTransport manager;

    GattCallbackHandler(final BleTransport manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // The adapter state receiver is registered once, on the first callback.
        if (!manager.registered) {
            manager.context.registerReceiver(
                    manager.adapterStateReceiver, BleTransport.createIntentFilter());
            manager.registered = true;
        }

        // The check compares references, so a callback from any other BluetoothGatt instance is
        // only logged and cannot change this connection's flags or state.
        if (gatt != manager.gatt) {
            String msg = String.format("%s != %s",
                gatt == null ? "null" : gatt.getDevice(),
                manager.gatt == null ? "null" : manager.gatt.getDevice());
            Log.e("CE_blue",msg);
            return;
        }

        // An exception thrown by onConnected or setState is printed and swallowed, so the callback
        // returns normally.
        try {
            Log.e("CE_blue","onConnectionStateChange： newState = "+newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Device has been connected.
                manager.connected = true;
                manager.onConnected();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Device disconnected.
                manager.setState(0);
                manager.connected = false;
            } else {
                manager.connected = false;
            }
        } catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);

        BlueLogger.log("blue_4","status="+status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Services are reported ready, and completeConnect runs with the stored target once
            // no notification descriptor is left to write (see onDescriptorWrite).
            manager.onServicesReady();
            if (!manager.writeNextDescriptor()) {
                manager.completeConnect(manager.connectTarget);
            }
        } else {
            // Only these two statuses trigger the refresh, and it runs before closeGatt; any other
            // failure status goes straight to close.
            if (status == 129 || status == 133) {
                // GATT errors 129 and 133: the cached services are refreshed.
                manager.refreshGattCache();
            }

            manager.closeGatt();
            manager.setState(3);
        }
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt,
                                           BluetoothGattCharacteristic characteristic,
                                           int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        // A failed read is dropped without any callback to the manager.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            manager.handleCharacteristic(characteristic);
        }
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic,
                                            int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);

        if (status == BluetoothGatt.GATT_SUCCESS) {
            manager.notifyWriteComplete();
        } else {
            // The failure reports whatever the manager last stored in lastWrittenData, not the
            // characteristic's value.
            manager.notifyWriteFailed(manager.lastWrittenData);
        }
    }

    @Override
    public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                                        int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        // Each answered descriptor write lets the next one go out; the link is ready after the last.
        if (gatt == manager.gatt && !manager.writeNextDescriptor()) {
            manager.completeConnect(manager.connectTarget);
        }
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt,
                                              BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        // Notifications take the same path as successful reads, with no status check.
        manager.handleCharacteristic(characteristic);
    }
}
