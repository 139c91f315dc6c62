/*
 * Flips the hand image of a K3StartPairActivity on each message 2222, so a steady stream of those
 * messages makes it blink.
 */
package com.sydatix.activity.zxing.xmingactivity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class BlinkHandler extends Handler {

    /*package access*/final K3StartPairActivity activity;

    BlinkHandler(K3StartPairActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2222){
            // A visible image becomes GONE, and any other state becomes VISIBLE.
            activity.handImage.setVisibility(activity.handImage.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }
}
