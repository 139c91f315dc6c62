/*
 * On a successful connect, saves the address under a key built from connectionType plus "_mac" and
 * starts the watch thread. On failure it dismisses loading and shows the retry dialog, wired to
 * ShRetryCallback.
 */
package com.evvonix.rechargelibrary;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.ResourceIds;

class ShConnectRunnable implements Runnable {
	final ShConnectResultListener owner;
	private final boolean success;
	private final String macAddress;
	ShConnectRunnable(ShConnectResultListener outer, boolean isConnected, String addr) {
		owner = outer;
		success = isConnected;
		macAddress = addr;
	}
	@Override
	public void run() {
		if (success) {
			// For example, connectionType 202 gives the key "202_mac", which WatchStatusHandler
			// reads for its device-name label on 311.
			NfcCardHelper.saveString(owner.activity.connectionType + "_mac",
					macAddress);
			owner.activity.startWatchThread();
		} else {
			owner.activity.dismissLoading();
			owner.activity.bluetoothDialog.setMessage(owner.activity
					.getString(ResourceIds.getStringId(owner.activity
							.getApplicationContext(),
							"lntsdk_connect_sh_connect_fail_retry")));
			owner.activity.bluetoothDialog.setCallback(new ShRetryCallback(this));
			// If show throws, the exception is printed and the retry dialog does not appear.
			try {
				owner.activity.bluetoothDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
