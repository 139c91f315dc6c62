/*
 * Handles each BLE scan result once a current device MAC is set. A result whose address matches
 * that MAC and whose scan record passes the byte check stops the scan. Unless a connection is
 * already under way, it then posts a ConnectRunnable to the main looper. pending, set and cleared
 * by ConnectRunnable, blocks a second post while a connect runs.
 */
package com.example.android.bluetoothlegatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.example.android.bluetoothlegatt.exception.BleException;
import com.example.android.bluetoothlegatt.log.BleLog;

class LeScanCallbackImpl implements BluetoothAdapter.LeScanCallback {
	
	final BleDevice owner;
	boolean pending;

	LeScanCallbackImpl(BleDevice _owner) {
		this.owner = _owner;
		pending = false;
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		if (owner.getCurrentDeviceMac() == null) {
			BleLog.error(BleDevice.TAG, "getCurrentDeviceMac() is NULL!!!!!!!!!!!!!!!!!!!!!!!!");
		} else {
			BleLog.error(BleDevice.TAG, "\u3010\u6765\u81ea\u626b\u63cf\u3011device address.........................." + device.getAddress());
            
			// 广播数据第5、6字节为0xE1、0xFE且地址与当前设备一致时才处理
            if (scanRecord[5] == -31 && scanRecord[6] == -2 && device.getAddress().equals(owner.getCurrentDeviceMac())) {
            	BleLog.error(BleDevice.TAG, "\u3010\u6765\u81ea\u626b\u63cf\u3011my device address.........................." + device.getAddress());
            	try {
					owner.scanManager.stopScan();
				} catch (BleException e) {
					BleLog.error(BleDevice.TAG, e.getMessage());
				}
                // GattBroadcastReceiver sets 1, 2 and 4 for the connected, services-discovered and
                // connecting actions, so only states such as 0 or 3 allow a new attempt.
                if (owner.connectionState != 1 &&
                	owner.connectionState != 2 &&
                	owner.connectionState != 4 &&
                	!pending) {
                	new Handler(Looper.getMainLooper()).post(
                		new ConnectRunnable(this, rssi, device));
                }
            }
		}
	}

}
