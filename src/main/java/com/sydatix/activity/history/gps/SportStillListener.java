/*
 * Pauses and resumes the sport based on motion, and is built by GpsHandler with a 15000 threshold.
 * With a bound service, becoming still pauses a running sport, swaps the buttons and announces it.
 * It also sets sportStarted to true, which marks the pause as automatic; moving again resumes only
 * such pauses. Without a service, state changes are ignored entirely, including the base tracker's
 * handling.
 */
package com.sydatix.activity.history.gps;

import android.view.View;

import com.sydatix.activity.history.gps.tool.MotionDetector;

class SportStillListener extends MotionDetector.StillStateTracker {
    final GpsHandler handler;

    SportStillListener(GpsHandler handler, long threshold) {
        super(threshold);
        this.handler = handler;
    }

    @Override
    protected void onStillChanged(boolean isStill) {
        if (handler.fragment.sportService != null) {
            super.onStillChanged(isStill);
            if (isStill && !handler.fragment.sportService.isPaused()) {
                handler.fragment.sportService.pauseSport();
                handler.fragment.pauseButton.setVisibility(View.GONE);
                handler.fragment.continueButton.setVisibility(View.VISIBLE);
                handler.fragment.finishButton.setVisibility(View.VISIBLE);
                if (handler.fragment.voiceOn) {
                    handler.fragment.voicePlayer.playActivityPaused(0, 1);
                }

                handler.fragment.sportStarted = true;
            } else if (!isStill && handler.fragment.sportStarted && handler.fragment.sportService.isPaused()) {
                handler.fragment.sportService.resumeSport();
                handler.fragment.pauseButton.setVisibility(View.VISIBLE);
                handler.fragment.continueButton.setVisibility(View.GONE);
                handler.fragment.finishButton.setVisibility(View.GONE);
                if (handler.fragment.voiceOn) {
                    handler.fragment.voicePlayer.playActivityResumed(0, 1);
                }
            }

        }
    }
}
