/*
 * Scan and connection callback for the K3 search screen. Each found device goes into the
 * activity's adapter, which replaces earlier entries for it and sorts by RSSI, and the list is
 * redrawn. On connection it unregisters itself and, unless connectType is 1, dismisses the loading
 * dialog and opens VerificationCodeK3Activity with request code 0. The other callbacks do nothing.
 */
package com.sydatix.activity.blek3;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.cymetro.bluetoothmanager.ble.BleConnection;

class K3SearchCallback extends BleConnection.BleConnectionListener.DeviceListenerAdapter{
    final BlueToothK3SearchActivity activity;
    K3SearchCallback(BlueToothK3SearchActivity activity) {
        this.activity = activity;
    }

    public void onScanStateChanged(BleConnection bleConnection, boolean state) {

    }

    @Override
    public void onDeviceFound(BleConnection bleConnection, BluetoothDevice bluetoothDevice, int rssi, byte[] bytes) {
        activity.adapter.addDevice(new BlueToothK3SearchActivity.K3DeviceEntry(
                bluetoothDevice, rssi));
        activity.adapter.notifyDataSetChanged();
    }

    public void onScanStarted(BleConnection bleConnection) {

    }

    public void onScanStopped(BleConnection bleConnection) {

    }

    @Override
    public void onConnected(BleConnection bleConnection) {
        // Unregistering stops scan results from reaching the list during verification; onResume
        // adds the callback again.
        bleConnection.removeListener(activity.searchCallback);
        if (activity.connectType != 1) {
            if (activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
            Intent intent = new Intent(activity, VerificationCodeK3Activity.class);
            activity.startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onDisconnected(BleConnection bleConnection) {

    }

    @Override
    public void onDataReceived(BleConnection bleConnection, byte[] bytes) {

    }
}
