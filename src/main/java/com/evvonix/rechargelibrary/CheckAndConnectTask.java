/*
 * Checks whether the card device is connected. If it is, connectionPolicy reads the card number
 * and delivers the result to bandHandler; if not, bandHandler gets a message with what 1.
 */
package com.evvonix.rechargelibrary;

import android.os.Message;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

class CheckAndConnectTask implements Runnable {
	final ConnectionActivity activity;
	CheckAndConnectTask(ConnectionActivity outer) {
		activity = outer;
	}
	@Override
	public void run() {
		// The cast unboxes the result, so a null value throws NullPointerException, and nothing
		// here catches it.
		if ((Boolean) NfcCardHelper.cardInfo.isDeviceConnected()) {
			activity.connectionPolicy.readCardNumber(activity.bandHandler);
		} else {
			Message msg = new Message();
			msg.what = 1;
			activity.bandHandler.sendMessage(msg);
		}
	}
}
