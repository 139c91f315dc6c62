/*
 * Worker-thread step that obtains the wearable's card reader, stores it in the shared
 * NfcCardHelper.cardBeanCfg for the later card read, and reports 301 when a reader was returned or
 * 302 when none was returned or acquisition threw.
 */
package com.evvonix.rechargelibrary.nfc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.i.facade.ReaderFacade;

class WatchConnectTask implements Runnable {
    private final Context context;
    private final Handler handler;
    Message message;

    WatchConnectTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // One Message obtained up front serves whichever outcome is reported.
        message = Message.obtain();
    }

    public void run() {
        try {
            NfcCardHelper.cardBeanCfg = ReaderFacade.getInstance(this.context);
            NfcCardHelper.logDebug("WATCH", "正在连接wq手环");
            if (NfcCardHelper.cardBeanCfg != null) {
                NfcCardHelper.logDebug("WATCH", "wq手环连接成功");
                message.what = 301;
                this.handler.sendMessage(this.message);
                return;
            }
            NfcCardHelper.logDebug("WATCH", "wq手环连接失败");
            message.what = 302;
            this.handler.sendMessage(this.message);
        } catch (Exception e) {
            NfcCardHelper.logDebug("WATCH", "wq手环连接失败");
            message.what = 302;
            this.handler.sendMessage(this.message);
        }

    }
}
