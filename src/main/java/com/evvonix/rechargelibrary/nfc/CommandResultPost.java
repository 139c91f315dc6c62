/*
 * Processes a successful secure-element reply on the UI thread, branching on the command name. The
 * named commands balance, record and query pass the reply to NfcCardHelper.handleResponse
 * depending on mode; any other command is a raw APDU whose reply is gathered as hex in
 * NfcCardHelper.entries[indexS], requesting more while the card reports remaining data. The shared
 * flag SeOperations.initialized decides whether message 102 tells the handler the exchange is
 * done.
 */
package com.evvonix.rechargelibrary.nfc;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

class CommandResultPost implements Runnable {
    final CommandTask owner;
    private final Activity activity;
    private final String command;
    private final Context context;
    private final byte[] data;
    private final Handler handler;
    private final int mode;

    CommandResultPost(CommandTask owner, String command, int mode, byte[] data, Handler handler, Activity activity, Context context) {
        this.owner = owner;
        this.command = command;
        this.mode = mode;
        this.data = data;
        this.handler = handler;
        this.activity = activity;
        this.context = context;
    }

    public void run() {
        if (this.command.equals("balance")) {
            // Modes 0 and 1 are parsed; higher modes are only logged.
            if (this.mode < 2) {
                NfcCardHelper.handleResponse(this.data, this.mode, this.handler);
            } else {
                NfcCardHelper.logDebug("LNT", "send result balance  " + NfcCardHelper.bytesToHex(this.data));
            }
            SeOperations.initialized = true;
        } else if (this.command.equals("record")) {
            // For record, modes below 2 are parsed even when the status word is not success.
            if (this.mode < 2) {
                NfcCardHelper.handleResponse(this.data, this.mode, this.handler);
            }
            // A non-success reply leaves initialized at its previous value, so whether 102 is sent
            // then depends on earlier state.
            if (NfcCardHelper.isSuccessResponse(this.data)) {
                // Modes 4 through 15 are parsed only on a success reply; modes 2, 3 and 16 or more
                // are only logged.
                if (this.mode > 3 && this.mode < 16) {
                    NfcCardHelper.handleResponse(this.data, this.mode, this.handler);
                }
                SeOperations.initialized = true;
                NfcCardHelper.logDebug("LNT", "send result  record " + NfcCardHelper.bytesToHex(this.data));
            }
        } else if (this.command.equals("query")) {
            NfcCardHelper.handleResponse(this.data, this.mode, this.handler);
            SeOperations.initialized = true;
        } else {
            // 状态字第一字节为0x61时还有剩余数据，需继续读取
            if (this.data[this.data.length - 2] == 97) {
                NfcCardHelper.logDebug("LNT", "数据未接收完");
                // Clearing initialized suppresses message 102 until the final chunk arrives.
                SeOperations.initialized = false;
                // Builds the ISO 7816 GET RESPONSE command, five bytes whose last byte is the
                // second status byte, the count of bytes the card says remain.
                byte[] nextApdu = new byte[5];
                nextApdu[1] = (byte) -64;
                nextApdu[4] = this.data[this.data.length - 1];
                SeOperations.sendApdu(nextApdu, this.handler, this.activity, this.context, "", 0);
                String hex = NfcCardHelper.bytesToHex(this.data);
                // Stores or appends this chunk without its two-byte status word (four hex chars);
                // the chunk that follows is appended to it.
                String previous = NfcCardHelper.entries[NfcCardHelper.indexS];
                NfcCardHelper.entries[NfcCardHelper.indexS] = (previous == null ? "" : previous) + hex.substring(0, hex.length() - 4);
            } else if (NfcCardHelper.entries[NfcCardHelper.indexS] != null) {
                SeOperations.initialized = true;
                String[] entries = NfcCardHelper.entries;
                int index = NfcCardHelper.indexS;
                entries[index] = new StringBuilder(String.valueOf(entries[index])).append(NfcCardHelper.bytesToHex(this.data)).toString();
            } else {
                // A single-chunk reply is stored as is, status word included.
                SeOperations.initialized = true;
                NfcCardHelper.entries[NfcCardHelper.indexS] = NfcCardHelper.bytesToHex(this.data);
            }
            NfcCardHelper.logDebug("LNT", "send Result " + NfcCardHelper.entries[NfcCardHelper.indexS]);
        }
        // Message 102 carries the reply hex only for balance; other commands send it with no
        // payload.
        if (SeOperations.initialized) {
            Message message = new Message();
            message.what = 102;
            if (this.command.equals("balance")) {
                message.obj = NfcCardHelper.bytesToHex(this.data);
            }
            this.handler.sendMessage(message);
        }
    }
}
