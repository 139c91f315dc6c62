/*
 * Runs on the blink Timer's background thread every second and sends 2222 to blinkHandler, which
 * toggles the hand image on its own thread.
 */
package com.sydatix.activity.zxing.xmingactivity;

import java.util.TimerTask;

class SportBlinkTask extends TimerTask {

    /*package access*/final SportStartPairActivity activity;

    SportBlinkTask(SportStartPairActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.blinkHandler.sendEmptyMessage(2222);
    }
}
