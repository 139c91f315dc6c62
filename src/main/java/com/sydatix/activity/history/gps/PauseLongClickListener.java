/*
 * Pauses the sport on a long press. A 100 ms vibration confirms it, and the pause button gives way
 * to continue and finish. The service is paused if it is bound and running, and the voice
 * announces the pause.
 */
package com.sydatix.activity.history.gps;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

class PauseLongClickListener implements View.OnLongClickListener {
    final GpsSportFragment fragment;

    PauseLongClickListener(GpsSportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        Vibrator vibrator = (Vibrator) this.fragment.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
        this.fragment.pauseButton.setVisibility(View.GONE);
        this.fragment.continueButton.setVisibility(View.VISIBLE);
        this.fragment.finishButton.setVisibility(View.VISIBLE);
        if (this.fragment.sportService != null && !this.fragment.sportService.isPaused()) {
            this.fragment.sportService.pauseSport();
        }

        if (this.fragment.voiceOn) {
            this.fragment.voicePlayer.playActivityPaused(0, 1);
        }

        // False marks this pause as manual, so SportStillListener will not resume it when movement
        // starts again.
        this.fragment.sportStarted = false;
        // Returning true consumes the long press, so a normal click does not also fire.
        return true;
    }
}
