/*
 * Maps GATT broadcast intents onto the owning BleDevice. Each recognised action sets a numeric
 * connection state, and the connected-failed, disconnected, connecting and successful
 * services-discovered actions post codes 20, 21, 30 and 22 when a handler exists. The connected
 * action instead calls handleConnected(0L). Status and the submit flag come from extras and are
 * read only by the services-discovered branch. Data notifications and unrecognised actions change
 * nothing.
 */
package com.example.android.bluetoothlegatt;

import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.android.bluetoothlegatt.log.BleLog;

import java.text.SimpleDateFormat;
import java.util.Date;

class GattBroadcastReceiver extends BroadcastReceiver {
	
	final BleDevice owner;
	
	GattBroadcastReceiver(BleDevice _owner) {
		this.owner = _owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
        // A missing status extra reads as 0, which equals BluetoothGatt.GATT_SUCCESS, so the
        // discovered branch treats it as success.
        final int status = intent.getIntExtra("com.example.bluetooth.le.EXTRA_STATUS", 0);
        // A missing EXTRA_DATA defaults to true, which suppresses message 22 in the discovered
        // branch.
        final boolean submit = intent.getBooleanExtra("com.example.bluetooth.le.EXTRA_DATA", true);
        if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
        	this.owner.setConnectionState(1);
        	BleLog.info(BleDevice.TAG, ".....................connected(\u63a5\u6536\u5230\u8fde\u63a5\u6210\u529f\u7684\u5e7f\u64ad)......................");
        	owner.handleConnected(0L);
        } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
        	this.owner.setConnectionState(0);
        	if (owner.handler != null) {
        		//发给手环操作类进行后续处理
        		owner.handler.sendEmptyMessage(21);
        	}
        	// The scan manager is reset even when no handler is set.
        	owner.scanManager.reset();
        	BleLog.error(BleDevice.TAG, ".....................disconnected................................" + 
        				(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));
        } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
        	if (status == BluetoothGatt.GATT_SUCCESS) {
        		this.owner.setConnectionState(2);
        		BleLog.debug(BleDevice.TAG, 
        				"..........discovered....rec.." + this.owner.discoveredCount++ + "..." + submit);
        		if (owner.handler != null && !submit) {
        		    owner.handler.sendEmptyMessage(22);
        			BleLog.debug(BleDevice.TAG, 
        					".....................discovered................................");
        		}
        	} else {
        		BleLog.error(BleDevice.TAG, "Service discovery failed");
        	}
        } else if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED_FAILED".equals(action)) {
        	this.owner.setConnectionState(3);
        	if (owner.handler != null) {
        		// 发消息给手环操作类进行后续处理 
                owner.handler.sendEmptyMessage(20);
        	}
        	BleLog.error(BleDevice.TAG, ".....................connect failed................................");
        } else if ("com.example.bluetooth.le.ACTION_GATT_CONNECTING".equals(action)) {
        	this.owner.setConnectionState(4);
        	if (owner.handler != null) {
        		// 发消息给手环操作类进行后续处理 
                owner.handler.sendEmptyMessage(30);
        	}
        	BleLog.error(BleDevice.TAG, ".....................connecting................................");
        } else if ("com.example.bluetooth.le.ACTION_DATA_NOTIFY".equals(action)) {
        	// 数据通知不做处理
        }
	}

}
