package com.evvonix.rechargelibrary.flow;

import android.os.Message;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

class AuthCheckRunnable implements Runnable {
    final AuthCallback host;

    AuthCheckRunnable(AuthCallback host) {
        this.host = host;
    }

    public void run() {
        // isAvailable() is cast to Boolean and unboxed, so a null result throws. When available,
        // the launcher starts with the flow's connection; otherwise the flow handler gets message
        // 1.
        if ((Boolean) NfcCardHelper.cardInfo.isAvailable()) {
            host.flow.launcher.launch(host.flow.connection);
        } else {
            Message message = new Message();
            message.what = 1;
            host.flow.handler.sendMessage(message);
        }
    }
}
