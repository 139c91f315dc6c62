/*
 * Worker-thread step that reads the watch card through WatchManager.readWatchCard, first obtaining
 * a reader if the shared cardBeanCfg is still null. Exceptions are swallowed without notifying the
 * handler.
 */
package com.evvonix.rechargelibrary.nfc;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.i.facade.ReaderFacade;

class WatchInitTask implements Runnable {
    private final Context context;
    private final Handler handler;

    WatchInitTask(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    public void run() {

        try {
            if (NfcCardHelper.cardBeanCfg != null) {
                WatchManager.readWatchCard(this.handler);
            } else {
                NfcCardHelper.cardBeanCfg = ReaderFacade.getInstance(this.context);
                if (NfcCardHelper.cardBeanCfg != null) {
                    WatchManager.readWatchCard(this.handler);
                } else {
                    Toast.makeText(this.context, "连接失败", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
        }
    }
}
