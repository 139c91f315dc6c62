/*
 * Polls the system Bluetooth adapter in a loop on a background thread until it reports enabled. It
 * then posts one message with what 209 to the activity's messageHandler, and the thread ends.
 */
package com.evvonix.rechargelibrary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Message;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

class BluetoothWaitTask implements Runnable {
	final BluetoothEnableCallback owner;
	BluetoothWaitTask(BluetoothEnableCallback outer) {
		owner = outer;
	}
	@Override
	public void run() {
		// The adapter is looked up again from the system service because the adapter field in
		// BluetoothEnableCallback is private.
		BluetoothAdapter adapter = ((BluetoothManager) owner.activity.activity
				.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// busy-wait until the adapter reports it is enabled
		while (true) {
			if (adapter.isEnabled()) {
				NfcCardHelper.logDebug("LNT",
						"msg.what = " + 202);
				Message msg = new Message();
				msg.what = 209;
				// The continuation is sent through the handler so the work runs on the handler's
				// thread, not on this one.
				owner.activity.messageHandler.sendMessage(msg);
				break;
			}
		}
	}
}
