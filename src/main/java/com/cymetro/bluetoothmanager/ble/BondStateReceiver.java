/*
 * Reacts to bond-state broadcasts while a ConnectThread connects. For states 2 and 3 on that
 * thread's device, it runs the thread's AutoBondTask at once or posts it on the owner's handler
 * after autoBondDelay milliseconds. ConnectThread registers it before the socket connect and
 * unregisters it afterwards.
 */
package com.cymetro.bluetoothmanager.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.os.Build;

import com.cymetro.bluetoothmanager.BluetoothReceiver;

class BondStateReceiver extends BluetoothReceiver {
    final BluetoothConnection.ConnectThread connectThread;

    BondStateReceiver(BluetoothConnection.ConnectThread connectThread) {
        this.connectThread = connectThread;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onBondStateChanged(BluetoothDevice device, int bondState, int previousBondState) {
        switch (bondState) {
            case 2:
            case 3:
                // Compares MACs, so broadcasts about other devices are ignored.
                if (device.getAddress().equals(connectThread.device.getAddress())) {
                    if (connectThread.owner.autoBondDelay < 0) {
                        connectThread.autoBondTask.run();
                    } else {
                        connectThread.owner.handler.postDelayed(connectThread.autoBondTask, connectThread.owner.autoBondDelay);
                    }
                }
                break;
            default:
                break;
        }
    }
}
