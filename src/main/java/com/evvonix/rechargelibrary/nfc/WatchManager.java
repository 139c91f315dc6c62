/*
 * Drives the watch card read: startWatchConnect acquires the reader on a worker thread (301/302),
 * initWatch loads two fixed commands and, only if a reader is already held, reads the card id on
 * another thread (303/302), and sendCommand runs further commands through WatchSendTask. Reader,
 * card id and pending-order flag are statics on NfcCardHelper, so calls must follow that order.
 */
package com.evvonix.rechargelibrary.nfc;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public class WatchManager {

    static byte[] pending;
    /**
     * Command table shared with worker threads; initWatch fills slots 0 and 1, the rest stay null.
     */
    public static byte[][] commands = new byte[30][];

    public static void startWatchConnect(Context context, Handler handler) {
        new Thread(new WatchConnectTask(context, handler)).start();
    }

    public static void initWatch(Context context, Handler handler) {
        commands[0] = new byte[]{0x00, (byte) 0xA4, 0x00, 0x00, 0x02, (byte) 0xDD, (byte) 0xF1};
        commands[1] = new byte[]{0x00, (byte) 0xB0, (byte) 0x95, 0x08, 0x08};
        if (NfcCardHelper.cardBeanCfg != null) {
            new Thread(new WatchInitTask(handler, context)).start();
        }
    }

    /**
     * Runs on a worker thread. Sends 303 with the card id on success, or 302 if the reader will
     * not open or the card id cannot be read.
     */
    static void readWatchCard(Handler handler) {
        byte[] response;
        String result;
        Message message = Message.obtain();
        // Only the reply to the second command is used; the first reply is discarded.
        if (NfcCardHelper.cardBeanCfg.open()) {
            for (int i = 0; i < 2; i++) {
                response = NfcCardHelper.cardBeanCfg.transmit(commands[i]);
                if (i == 1) {
                    String hex = NfcCardHelper.bytesToHex(response);
                    // Needs at least 8 bytes; e.g. 8 data bytes plus a two-byte status word give
                    // 20 hex digits, and the first 16 become the card id, dropping the status
                    // word.
                    if (hex == null || hex.length() < 16) {
                        message.what = 302;
                        handler.sendMessage(message);
                        break;
                    }
                    String cardId = hex.substring(0, 16);
                    NfcCardHelper.cardId = cardId;
                    NfcCardHelper.watchCardId = cardId;
                    NfcCardHelper.saveString("wq_lj_cardid", cardId);
                    result = cardId;
                    // Pending-order state is refreshed before 303 is sent, so the handler sees it
                    // already set.
                    loadCardInfo(handler);
                    message.what = 303;
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }
        } else {
            NfcCardHelper.cardBeanCfg.close();
            message.what = 302;
            handler.sendMessage(message);
        }
    }

    public static void sendCommand(Handler handler, int pos, byte[][] json) {
        if (NfcCardHelper.cardBeanCfg != null) {
            new Thread(new WatchSendTask(pos, json, handler)).start();
        }
    }

    public static void startWatchApp(Context context) {
        Intent intent = new Intent();
        // Returns quietly when the hard-coded package has no launch intent, such as when it is not
        // installed.
        intent = context.getPackageManager().getLaunchIntentForPackage("com.watchdata.sharkeyII");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    private static void loadCardInfo(Handler handler) {
        // The stored value is 16 card-id characters followed by a decimal order count; e.g. the
        // current id plus "3" sets the flag, matching the id ignoring case. A non-numeric count
        // makes parseInt throw.
        String order = NfcCardHelper.prefs.getString("wq_orderCount", null);
        if (order != null && !order.isEmpty() && order.length() > 16) {
            String orderCardid = order.substring(0, 16);
            String orderCount = order.substring(16, order.length());
            if (orderCardid.equalsIgnoreCase(NfcCardHelper.cardId)) {
                int c = Integer.parseInt(orderCount);
                if (c > 0) {
                    NfcCardHelper.hasPendingOrder = true;
                } else {
                    NfcCardHelper.hasPendingOrder = false;
                }
            } else {
                NfcCardHelper.hasPendingOrder = false;
            }
        } else {
            NfcCardHelper.hasPendingOrder = false;
        }
    }
}
