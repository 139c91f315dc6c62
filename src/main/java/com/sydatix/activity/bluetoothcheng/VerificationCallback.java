/*
 * Proxy listener for the code-entry screen. Only a disconnect acts, calling bindViews, which
 * forgets the saved address, stops the proxy and closes the screen. Scan, data and connect
 * callbacks are ignored. It is registered in onResume and removed in onBackPressed, onDestroy and
 * bindViews.
 */
package com.sydatix.activity.bluetoothcheng;

import android.bluetooth.BluetoothDevice;

import com.cymetro.bluetoothmanager.ble.BleConnection;

class VerificationCallback extends BleConnection.BleConnectionListener.DeviceListenerAdapter {
    final VerificationCodeChengActivity activity;
    VerificationCallback(VerificationCodeChengActivity activity) {
        this.activity = activity;
    }
	
	public void onScanStateChanged(BleConnection sender, boolean scan) {
		
	}

	public void onScanStarted(BleConnection sender) {
		
	}

	@Override
	public void onDeviceFound(BleConnection sender, BluetoothDevice device,
			int rssi, byte[] scanRecord) {
		
	}

	@Override
	public void onDisconnected(BleConnection sender) {
		activity.bindViews();
		
	}

	@Override
	public void onDataReceived(BleConnection sender, byte[] value) {
		
	}

	@Override
	public void onConnected(BleConnection sender) {
		
	}

	public void onConnectionFailed(BleConnection sender) {
		
	}

}
