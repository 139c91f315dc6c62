/*
 * Mirrors the seek bar's progress as plain text in NotifyActivity.progressText on every change,
 * whether it comes from the user or from code; the touch start and stop callbacks do nothing.
 */
package com.sydatix.activity.account;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final NotifyActivity activity;

    SeekBarListener(NotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        String val = "" + progress;
        activity.progressText.setText(val);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
