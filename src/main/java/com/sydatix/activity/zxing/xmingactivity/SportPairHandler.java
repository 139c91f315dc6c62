/*
 * Handles the blink for SportStartPairActivity: each message 2222 from SportBlinkTask flips
 * handImage between VISIBLE and GONE, and other codes are ignored. It runs on the Looper of the
 * thread that created it.
 */
package com.sydatix.activity.zxing.xmingactivity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SportPairHandler extends Handler {

    /*package access*/final SportStartPairActivity activity;

    SportPairHandler(SportStartPairActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2222){
            activity.handImage.setVisibility(activity.handImage.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }


    }
}
