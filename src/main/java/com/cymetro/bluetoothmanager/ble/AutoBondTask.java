/*
 * Confirms pairing for the connect thread's device through BondUtils; BondStateReceiver runs it at
 * once or posts it after autoBondDelay.
 */
package com.cymetro.bluetoothmanager.ble;

import com.cymetro.bluetoothmanager.helper.BondUtils;

class AutoBondTask implements Runnable {
    final BluetoothConnection.ConnectThread connectThread;

    AutoBondTask(BluetoothConnection.ConnectThread connectThread) {
        this.connectThread = connectThread;
    }

    @Override
    public void run() {
        BondUtils.setPairingConfirmation(connectThread.device, true);
    }
}
