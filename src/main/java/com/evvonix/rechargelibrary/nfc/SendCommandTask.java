/*
 * Sends count commands to the card in order on a background thread. Each reply goes into the
 * static responseData, and its hex form is copied into NfcCardHelper.entries at the same index.
 * After the last command the handler gets 304; any exception sends 305 instead, and replies stored
 * before it stay in entries. With count 0 no message is sent at all.
 */
package com.evvonix.rechargelibrary.nfc;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

class SendCommandTask implements Runnable {


	final LinkManager manager;
    private final int count;
    private final byte[][] commands;
    private final Handler handler;
    Message message;

    SendCommandTask(LinkManager linkManagerImpl, int commandCount, byte[][] cmdBuffer, Handler handler) {
        manager = linkManagerImpl;
        count = commandCount;
        commands = cmdBuffer;
        this.handler = handler;
        message = Message.obtain();
    }

    @Override
    public void run() {
        try {
            for (int index = 0; index < count; index++) {
            	NfcCardHelper.logDebug("LINK", "send " + index + " =" + NfcCardHelper.bytesToHex(commands[index]));

                // Each reply replaces the previous one, so after the loop responseData holds only
                // the last reply.
                manager.responseData = NfcCardHelper.cardInfo.process(commands[index]);

                if (manager.responseData[manager.responseData.length - 2] == 97) {
                	NfcCardHelper.logDebug("LINK", "数据未接收完");
                    manager.responseData = NfcCardHelper.cardInfo
                            .process(new byte[]{0x00, -64, 0x00, 0x00, manager.responseData[manager.responseData.length - 1]});
                } else if (manager.responseData[manager.responseData.length - 2] == 108) {
                	NfcCardHelper.logDebug("LNT", "数据未接收完");
                	NfcCardHelper.logDebug("LINK", "receive result = " + NfcCardHelper.bytesToHex(manager.responseData));

                    // This changes the caller's own command array, so resending the same array
                    // later uses the adjusted byte 4.
                    commands[index][4] = manager.responseData[manager.responseData.length - 1];
                    NfcCardHelper.logDebug("LINK", "send unfinish cmd = " + NfcCardHelper.bytesToHex(commands[index]));
                    manager.responseData = NfcCardHelper.cardInfo.process(commands[index]);
                }
                NfcCardHelper.logDebug("LINK", "result = "
                        + index + "  "
                        + manager.responseData.toString());
                String str = NfcCardHelper.bytesToHex(manager.responseData);
                NfcCardHelper.logDebug("LINK", "result = " + index + "  " + str);
                // entries needs at least count slots; a shorter array throws inside the loop and
                // ends with 305.
                if (!TextUtils.isEmpty(str)) {
                    NfcCardHelper.entries[index] = str;
                } else {
                	NfcCardHelper.entries[index] = "";
                }

                // 304 is sent once, after the final command, so the caller reads all results from
                // entries only after it arrives.
                if (index == count - 1) {
                    message.what = 304;
                    handler.sendMessage(message);
                }
            }
        } catch (Exception e) {
        	Log.i("LINK", "error = " + e.getMessage());
            message.what = 305;
            handler.sendMessage(message);
        }
    }
}
