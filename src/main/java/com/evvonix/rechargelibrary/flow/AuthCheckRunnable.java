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
        // the band card number is read; otherwise the flow handler gets message
        // 1.
        if ((Boolean) NfcCardHelper.cardInfo.isAvailable()) {
            host.flow.linkLoveHelper.readCardNumber(host.flow.businessHandler);
        } else {
            Message message = new Message();
            message.what = 1;
            host.flow.handler.sendMessage(message);
        }
    }
}
