/*
 * Sends message 106 to the handler; VerifyTask posts it on the UI thread when verification fails.
 */
package com.evvonix.rechargelibrary.nfc;

import android.os.Handler;
import android.os.Message;

class VerifyErrorPost implements Runnable {
    final VerifyTask owner;
    private final Handler handler;

    VerifyErrorPost(VerifyTask owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    public void run() {
        Message message = new Message();
        message.what = 106;
        this.handler.sendMessage(message);
    }
}
