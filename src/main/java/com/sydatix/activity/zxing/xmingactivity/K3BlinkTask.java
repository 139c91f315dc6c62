/*
 * Timer task that sends message 2222 to K3StartPairActivity's handler22, moving the blink from the
 * timer thread onto the handler's thread.
 */
package com.sydatix.activity.zxing.xmingactivity;

import java.util.TimerTask;

class K3BlinkTask extends TimerTask {

    /*package access*/final K3StartPairActivity activity;

    K3BlinkTask(K3StartPairActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler22.sendEmptyMessage(2222);
    }
}
