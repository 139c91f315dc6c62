package com.evvonix.rechargelibrary;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.ResourceIds;

/**
 * Applies a connect result on the UI thread.
 */
class ConnectResultRunnable implements Runnable {
	final ConnectResultListener owner;
	private final boolean success;
	private final String macAddress;
	ConnectResultRunnable(ConnectResultListener outer, boolean isConnected, String addr) {
		owner = outer;
		success = isConnected;
		macAddress = addr;
	}
	@Override
	public void run() {
		// On success the MAC is saved under "linklove_mac" and in macAddress before the card thread
		// starts. Failure offers a retry dialog handled by ShFailRetryCallback.
		if (success) {
			NfcCardHelper.saveString("linklove_mac", macAddress);
			NfcCardHelper.macAddress = macAddress;
			owner.activity.startCardThread();
		} else {
			owner.activity.dismissLoading();
			owner.activity.bluetoothDialog.setMessage(owner.activity
					.getString(ResourceIds.getStringId(owner.activity
							.getApplicationContext(),
							"lntsdk_connect_sh_connect_fail_retry")));
			owner.activity.bluetoothDialog.setCallback(new ShFailRetryCallback(this));
			owner.activity.bluetoothDialog.show();
		}
	}
}
