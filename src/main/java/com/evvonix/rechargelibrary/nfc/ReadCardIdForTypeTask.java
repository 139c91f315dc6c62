/*
 * Reads the card id on a background thread for a given card type. It sends commandBuffers[0] and
 * [1] in order and re-requests when a response reports incomplete data. After both succeed it
 * keeps the first 16 hex characters of the second response as the id. The id is stored in
 * NfcCardHelper and saved under a type-specific key. The handler gets 310 with the id, or 311 on a
 * bad status or any exception.
 */
package com.evvonix.rechargelibrary.nfc;

import android.os.Handler;
import android.os.Message;

class ReadCardIdForTypeTask implements Runnable {

	final LinkManager manager;
	private final int type;
	private final Handler handler;
	Message message;

	ReadCardIdForTypeTask(LinkManager linkManagerImpl, int cardType, Handler handler) {
		manager = linkManagerImpl;
		type = cardType;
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

				// When the status byte before the last is 97, a five-byte follow-up command ending
				// with the response's last byte fetches the rest of the data. When it is 108, that
				// last byte is copied into byte 4 of the original command and the command is
				// resent.
				if (response[response.length - 2] == 97) {
					NfcCardHelper.logDebug("LNT", "数据未接收完");
					response = NfcCardHelper.cardInfo
							.process(new byte[] { 0x00, -64, 0x00, 0x00,
									response[response.length - 1] });
				} else if (response[response.length - 2] == 108) {
					NfcCardHelper.logDebug("LNT", "数据未接收完");
					NfcCardHelper.logDebug("LINK", "receive result = "
							+ NfcCardHelper.bytesToHex(response));

					// This writes into the shared static buffer, so the adjusted byte stays in
					// place until readCardNumber or readCardIdForType refills the slot.
					manager.commandBuffers[index][4] = response[response.length - 1];
					NfcCardHelper.logDebug("LINK", "send unfinish cmd = "
							+ NfcCardHelper.bytesToHex(manager.commandBuffers[index]));
					response = NfcCardHelper.cardInfo.process(manager.commandBuffers[index]);
				}

				String str = NfcCardHelper.bytesToHex(response);
				NfcCardHelper.logDebug("LINK", "result = " + str);
				if (str.endsWith("9000")) {
					if (index == 1) {
						// 16 hex characters are the first 8 response bytes. With type 3 the id is
						// saved under "3_lj_cardid".
						final String cardId = NfcCardHelper.bleCardId = str.substring(0, 16);

						NfcCardHelper.saveString(type + "_lj_cardid", cardId);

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
			// Also covers a response shorter than two bytes, which fails on the status index.
			message.what = 311;
			handler.sendMessage(message);
		}
	}
}
