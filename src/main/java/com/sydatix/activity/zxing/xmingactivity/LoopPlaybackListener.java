/*
 * When a MediaPlayer finishes, rewinds it to position 0 so the next start plays from the
 * beginning.
 */
package com.sydatix.activity.zxing.xmingactivity;

import android.media.MediaPlayer;

class LoopPlaybackListener implements MediaPlayer.OnCompletionListener {

    private final MipcaActivityCapture activity;

    LoopPlaybackListener(MipcaActivityCapture activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.seekTo(0);

    }
}
