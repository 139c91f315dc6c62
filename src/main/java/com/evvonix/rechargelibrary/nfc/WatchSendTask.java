/*
 * Sends count commands through NfcCardHelper.cardBeanCfg on a background thread, opening the
 * channel first. Each reply goes into WatchManager.pending, and its hex form is stored in
 * NfcCardHelper.entries at the same index. After the last command the handler gets 304; a failed
 * open or any exception gives 305.
 */
package com.evvonix.rechargelibrary.nfc;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

/**
 * Background task for WatchManager commands
 */
class WatchSendTask implements Runnable {
    private final int count;
    private final byte[][] commands;
    private final Handler handler;
    Message message;
    boolean resultReady;

    WatchSendTask(int count, byte[][] commands, Handler handler) {
        this.count = count;
        this.commands = commands;
        this.handler = handler;
        this.message = Message.obtain();
        this.resultReady = false;
    }

    @Override
    public void run() {
        Log.i("WATCH", "byteSize = " + count);
        try {
            // If open returns false, no command is sent and the handler gets 305 at once.
            if (NfcCardHelper.cardBeanCfg.open()) {
                for (int index = 0; index < count; index++) {
                    NfcCardHelper.logDebug("WATCH", "send " + index + " =" + NfcCardHelper.bytesToHex(commands[index]));

                    WatchManager.pending = NfcCardHelper.cardBeanCfg.transmit(commands[index]);

                    // Only the 97 incomplete-data status is followed up; a 108 status is stored as
                    // received.
                    if (WatchManager.pending[WatchManager.pending.length - 2] == 97) {
                        NfcCardHelper.logDebug("LNT", "数据未接收完");
                        final byte[] moreData = {0x00, -64, 0x00, 0x00, WatchManager.pending[WatchManager.pending.length - 1]};
                        WatchManager.pending = NfcCardHelper.cardBeanCfg.transmit(moreData);
                    }

                    String stateValue = NfcCardHelper.bytesToHex(WatchManager.pending);
                    Log.i("WATCH", "result = " + index + "  " + stateValue);

                    if (!TextUtils.isEmpty(stateValue)) {
                        NfcCardHelper.entries[index] = stateValue;
                        // Becomes true once any reply is stored, empty or not; nothing in this
                        // class reads it.
                        this.resultReady = true;
                    } else {
                        NfcCardHelper.entries[index] = "";
                        this.resultReady = true;
                    }

                    // The 304 message goes out only after the final command, so entries is
                    // complete when it arrives.
                    if (index == count - 1) {
                        message.what = 304;
                        handler.sendMessage(message);
                    }
                }
            } else {
                message.what = 305;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            message.what = 305;
            handler.sendMessage(message);
        }
    }
}
