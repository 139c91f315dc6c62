/*
 * Listens for Bluetooth pairing requests and bond-state changes and routes both into one abstract
 * onBondStateChanged call. register must run before any broadcast is received, and unregister may
 * be called even when the receiver is not registered.
 */
package com.cymetro.bluetoothmanager;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Receiver of pairing requests and bond changes. A pairing request is handed on with its pairing
 * variant in place of the bond state.
 */
public abstract class BluetoothReceiver extends BroadcastReceiver {

	public void register(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		context.registerReceiver(this, filter);
	}

	public void unregister(Context context) {
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, so a repeated unregister is ignored.
			context.unregisterReceiver(this);
		} catch (IllegalArgumentException e) {
			// not registered
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		// Broadcasts that carry no device are dropped.
		if (device == null) {
			return;
		}
		if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(intent.getAction())) {
			// Missing extras default to BluetoothDevice.ERROR, and for a pairing request the
			// previous state is always passed as ERROR.
			onBondStateChanged(device, intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR),
					BluetoothDevice.ERROR);
		} else {
			onBondStateChanged(device, intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR),
					intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR));
		}
	}

	protected abstract void onBondStateChanged(BluetoothDevice device, int bondState, int previousBondState);
}
