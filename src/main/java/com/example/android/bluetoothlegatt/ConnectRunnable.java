/*
 * Connect step posted by the scan callback. It reports the signal strength as message 31, raises
 * the callback's pending flag, records the device as current, calls connect, and clears pending
 * afterwards.
 */
package com.example.android.bluetoothlegatt;

import android.bluetooth.BluetoothDevice;

import com.example.android.bluetoothlegatt.exception.BleException;

class ConnectRunnable implements Runnable {
	
	final LeScanCallbackImpl owner;
	private final int rssi;
	private final BluetoothDevice device;

	ConnectRunnable(LeScanCallbackImpl _owner, int rssi, BluetoothDevice device) {
		this.owner = _owner;
		this.rssi = rssi;
		this.device = device;
	}

	@Override
	public void run() {
		try {
            owner.owner.handler.obtainMessage(31, rssi).sendToTarget();// 发送信号强度消息
        	owner.pending = true;
        	owner.owner.currentDevice = device;
            owner.owner.connect(device);
		} catch (BleException e) {
			// A BleException from connect becomes message 20, which BleMessageHandler maps to
			// notifyConnectFailed.
			owner.owner.handler.sendEmptyMessage(20);
		}
        owner.pending = false;
	}

}
