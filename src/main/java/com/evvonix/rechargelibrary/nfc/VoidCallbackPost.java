/*
 * Sends message 104 to the handler; VoidCallbackTask posts it on the UI thread after a success.
 */
package com.evvonix.rechargelibrary.nfc;

import android.os.Handler;
import android.os.Message;

class VoidCallbackPost implements Runnable {
    final VoidCallbackTask owner;
    private final Handler handler;

    VoidCallbackPost(VoidCallbackTask owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    public void run() {
        Message message = new Message();
        message.what = 104;
        this.handler.sendMessage(message);
    }
}
