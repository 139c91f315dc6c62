/*
 * Receives the countdown view's callbacks for the sport screen. Each tick speaks the remaining
 * number when voice is on. The finish swaps the countdown layout for the underway one, starts the
 * sport and announces the start.
 */
package com.sydatix.activity.history.gps;

import android.view.View;

class CountDownListener implements DownCountView.DownCountListener {
    final GpsSportFragment fragment;

    CountDownListener(GpsSportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTick(int value) {
        if (fragment.voiceOn) {
            // Concatenating with an empty string turns the remaining count into the name passed to
            // playNamed.
            fragment.voicePlayer.playNamed(value + "", 0, 1);
        }
    }

    @Override
    public void onFinish() {
        // 倒计时结束，开始运动
        if (fragment.getActivity() != null) {
            fragment.startSport();
            fragment.countDownLayout.setVisibility(View.GONE);
            fragment.underwayLayout.setVisibility(View.VISIBLE);
            GpsActivity.sportRunning = true;
            if (fragment.voiceOn) {
                fragment.voicePlayer.playActivityStarted(0, 1);
            }
        }
    }
}
