/*
 * Listens to the shared BLE proxy for the search screen and acts only on scan results, adding each
 * accepted device with its RSSI to the list; the other callbacks do nothing.
 */
package com.sydatix.activity.bluetoothcheng;

import android.bluetooth.BluetoothDevice;

import com.cymetro.bluetoothmanager.ble.BleConnection;
import com.sydatix.activity.ble.DeviceEntry;

class ScanCallback extends BleConnection.BleConnectionListener.DeviceListenerAdapter {
    final BluetoothSearchChengActivity activity;
    
    ScanCallback(BluetoothSearchChengActivity activity) {
        this.activity = activity;
    }

	public void onScanStarted(BleConnection sender) {
		
	}

	public void onScanStateChanged(BleConnection sender, boolean scan) {
		
		
	}

	@Override
	public void onDeviceFound(BleConnection sender, BluetoothDevice device,
			int rssi, byte[] scanRecord) {
		if (device == null) {
			return;
		}
		if(device.getName() == null)return;
		
		String deviceName = device.getName().trim();//扫描到的设备名
		// Only two fixed names pass, compared after trimming and ignoring case, so a name with
		// surrounding spaces or different capitals is still accepted.
		if(!("StarWrist Scale".equalsIgnoreCase(deviceName)) && !("WanKa C1".equalsIgnoreCase(deviceName))){
			return;
		}
		// The list is redrawn after every accepted result.
		activity.deviceAdapter.addDevice(new DeviceEntry(device, rssi));
        activity.deviceAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDataReceived(BleConnection sender, byte[] value) {
		
	}

	@Override
	public void onDisconnected(BleConnection sender) {
		
		
	}

	@Override
	public void onConnected(BleConnection sender) {
		
		
	}

	public void onConnectionFailed(BleConnection sender) {
		
		
	}


}
