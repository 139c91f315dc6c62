/*
 * Sends a batch of commands like SendCommandTask and also tracks whether a particular write
 * succeeded. A command whose hex form starts with expectedPrefix and whose reply ends in 9000 sets
 * a flag that stays set. The handler gets 304 after the last command, or 305 on an exception, and
 * in both cases obj is true once the flag is set. Callers can therefore see a successful write
 * even if a later command failed.
 */
package com.evvonix.rechargelibrary.nfc;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

class WriteValueTask implements Runnable {
	 
	 
	final LinkManager manager;
	private final int count;
	private final byte[][] commands;
	private final Handler handler;
	Message message;
	private final String expectedPrefix;

	WriteValueTask(LinkManager linkManagerImpl, int commandCount, byte[][] cmdBuffer, String str, Handler handler) {
		manager = linkManagerImpl;
		count = commandCount;
		commands = cmdBuffer;
		expectedPrefix = str;
		this.handler = handler;
		message = Message.obtain();
	}

	@Override
	public void run() {
		boolean flag = false;
		try {
			for (int index = 0; index < count; index++) {
				// The hex text is taken before any 108 adjustment, so the prefix match below
				// always uses the command as the caller supplied it.
				String sendStr = NfcCardHelper.bytesToHex(commands[index]);
				NfcCardHelper.logDebug("LINK", "send " + index + " ="
						+ sendStr);

				manager.responseData = NfcCardHelper.cardInfo
						.process(commands[index]);

				if (manager.responseData[manager.responseData.length - 2] == 97) {
					NfcCardHelper.logDebug("LINK", "数据未接收完");
					manager.responseData = NfcCardHelper.cardInfo
							.process(new byte[] { 0x00, -64, 0x00, 0x00,
									manager.responseData[manager.responseData.length - 1] });
				} else if (manager.responseData[manager.responseData.length - 2] == 108) {
					NfcCardHelper.logDebug("LNT", "数据未接收完");
					NfcCardHelper.logDebug("LINK", "receive result = "
							+ NfcCardHelper.bytesToHex(manager.responseData));

					commands[index][4] = manager.responseData[manager.responseData.length - 1];
					NfcCardHelper.logDebug("LINK", "send unfinish cmd = "
							+ NfcCardHelper.bytesToHex(commands[index]));
					manager.responseData = NfcCardHelper.cardInfo
							.process(commands[index]);
				}
				NfcCardHelper.logDebug("LINK", "result = " + index + "  "
						+ manager.responseData.toString());
				String str = NfcCardHelper.bytesToHex(manager.responseData);
				NfcCardHelper.logDebug("LINK", "result = " + index + "  " + str);
				// A null expectedPrefix makes startsWith throw, which ends the run with 305.
				if (sendStr != null && sendStr.startsWith(expectedPrefix)) {
					if (str.endsWith("9000")) {
						 NfcCardHelper.logDebug("LINK", "写充值已成功");
						flag = true;
					}
				}
				if (!TextUtils.isEmpty(str)) {
					NfcCardHelper.entries[index] = str;
				} else {
					NfcCardHelper.entries[index] = "";
				}

				if (index == count - 1) {
					message.what = 304;
					if (flag) {
						message.obj = true;
					}
					handler.sendMessage(message);
				}
			}
		} catch (Exception e) {
			Log.i("LINK",
					"error = " + e.getMessage());
			message.what = 305;
			// obj stays null unless the flag was set before the exception, so a 305 with obj true
			// still means the matched write was accepted.
			if (flag) {
				message.obj = true;
			}
			handler.sendMessage(message);
		}
	}
}
