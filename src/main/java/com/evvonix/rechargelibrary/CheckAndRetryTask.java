/*
 * Does the same check as CheckAndConnectTask but targets deviceHandler. A connected device leads
 * to readCardIdForType with the activity's connectionType, and anything else sends what 1 to
 * deviceHandler.
 */
package com.evvonix.rechargelibrary;

import android.os.Message;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

class CheckAndRetryTask implements Runnable {
	final ConnectionActivity activity;
	CheckAndRetryTask(ConnectionActivity outer) {
		activity = outer;
	}
	@Override
	public void run() {
		boolean hasCard = false;

		try {
			// Any exception here, including a null result failing to unbox, leaves hasCard false,
			// so the task falls through to the what 1 message.
			hasCard = (Boolean) NfcCardHelper.cardInfo.isDeviceConnected();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (hasCard) {
			activity.connectionPolicy.readCardIdForType(activity.deviceHandler, activity.connectionType);
		} else {
			Message msg = new Message();
			msg.what = 1;
			activity.deviceHandler.sendMessage(msg);
		}
	}
}
