/*
 * Sends message 101 to the handler; VerifyTask posts it on the UI thread when verification
 * succeeds.
 */
package com.evvonix.rechargelibrary.nfc;

import android.os.Handler;
import android.os.Message;

class VerifySuccessPost implements Runnable {
    final VerifyTask owner;
    private final Handler handler;

    VerifySuccessPost(VerifyTask owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    public void run() {
        Message message = new Message();
        message.what = 101;
        this.handler.sendMessage(message);
    }
}
