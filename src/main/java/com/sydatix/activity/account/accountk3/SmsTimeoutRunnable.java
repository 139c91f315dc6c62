/*
 * Timeout for a pending SMS send: it logs the timeout and calls finishSending when no sent
 * broadcast has arrived.
 */
package com.sydatix.activity.account.accountk3;

import android.util.Log;

class SmsTimeoutRunnable implements Runnable {

    final SmsSentReceiver receiver;

    SmsTimeoutRunnable(SmsSentReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {

        Log.d("rd96", "发送短信超时了！！！");
        receiver.finishSending();
    }
}
