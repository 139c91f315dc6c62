/*
 * Scan and connection callback for BluetoothSearchActivity. Each found device is kept in the
 * activity's device list, sorted by signal strength. A scan record that AdvertisementParser
 * accepts triggers an immediate connection. A finished connection either opens
 * VerificationCodeActivity or closes the search screen, depending on connectType.
 */
package com.sydatix.activity.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.cymetro.bluetoothmanager.ble.BleConnection;

import java.util.Collections;

class BleSearchCallback extends BleConnection.BleConnectionListener.DeviceListenerAdapter{
    final BluetoothSearchActivity activity;
    BleSearchCallback(BluetoothSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeviceFound(BleConnection ble, BluetoothDevice device, int rssi, byte[] scanRecord) {
        if("SydaTix Trendy".equals(device.getName())){
        }
        DeviceEntry entry = new DeviceEntry(device, rssi);
        // Removing first relies on DeviceEntry equality comparing devices only, so a repeat
        // sighting replaces the old entry with its new RSSI instead of adding a duplicate.
        activity.deviceList.remove(entry);
        activity.deviceList.add(entry);
        Collections.sort(activity.deviceList);
        if (AdvertisementParser.isTargetAdvertisement(scanRecord)) {
            // Drops any pending autoConnectTask post before connecting directly to this device.
            activity.handler.removeCallbacks(activity.autoConnectTask);
            activity.connectDevice(device);
        }
    }

    @Override
    public void onConnected(BleConnection ble) {
        activity.handler.removeCallbacks(activity.timeoutTask);
        ble.removeListener(activity.bluetoothCallback);
        if (activity.pressLoadingDialog2.isShowing()) {
            activity.pressLoadingDialog2.dismiss();
        }
        // A connectType of 1 just finishes the search screen; any other value opens verification
        // with request code 0.
        if (activity.connectType != 1) {
            Intent intent = new Intent(activity, VerificationCodeActivity.class);
            activity.startActivityForResult(intent, 0);
        } else {
            activity.finish();
        }
    }
}
