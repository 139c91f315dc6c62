/*
 * Same two-command card-id read as ReadCardIdForTypeTask. The differences are that only the 97
 * incomplete-data case is re-requested and that the id goes to NfcCardHelper.linkLoveCardId under
 * the fixed key "linklove_lj_cardid". The handler gets 310 with the id, or 311 on failure.
 */
package com.evvonix.rechargelibrary.nfc;

import android.os.Handler;
import android.os.Message;

class ReadCardIdTask implements Runnable {

	final LinkManager manager;
	private final Handler handler;
	Message message;

	ReadCardIdTask(LinkManager linkManagerImpl, Handler handler) {
		manager = linkManagerImpl;
		this.handler = handler;
		message = Message.obtain();
	}

	@Override
	public void run() {

		try {
			for (int index = 0; index < 2; index++) {
				NfcCardHelper.logDebug("LINK", "send " + index + " ="
						+ NfcCardHelper.bytesToHex(manager.commandBuffers[index]));
				byte[] response = NfcCardHelper.cardInfo.process(manager.commandBuffers[index]);

				// A 108 status is not re-sent here, so such a response fails the 9000 check below
				// and produces 311.
				if (response[response.length - 2] == 97) {
					NfcCardHelper.logDebug("LNT", "数据未接收完");
					response = NfcCardHelper.cardInfo
							.process(new byte[] { 0x00, -64, 0x00, 0x00,
									response[response.length - 1] });
				}

				String str = NfcCardHelper.bytesToHex(response);
				NfcCardHelper.logDebug("LINK", "result = " + str);
				if (str.endsWith("9000")) {
					if (index == 1) {
						// Only the second command's reply carries the id; the first command only
						// has to end in 9000.
						final String cardId = NfcCardHelper.linkLoveCardId = str.substring(0, 16);

						NfcCardHelper.saveString("linklove_lj_cardid", cardId);

						NfcCardHelper.cardInfo.getPayload();
						message.what = 310;
						message.obj = cardId;
						handler.sendMessage(message);
					}
				} else {
					message.what = 311;
					handler.sendMessage(message);
					break;
				}
			}
		} catch (Exception e) {
			message.what = 311;
			handler.sendMessage(message);
		}
	}
}
