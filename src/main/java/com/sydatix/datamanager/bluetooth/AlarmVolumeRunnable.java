/*
 * Starts an alarm alert: takes transient music-stream focus, starts repeating vibration and
 * playback, saves the music volume into the shared task state, then raises that stream to maximum.
 */
package com.sydatix.datamanager.bluetooth;

import android.media.AudioManager;

class AlarmVolumeRunnable implements Runnable {

    final BluetoothEventHandler.RingtoneTask state;

    AlarmVolumeRunnable(BluetoothEventHandler.RingtoneTask state) {
        this.state = state;
    }

    @Override
    public void run() {
        state.audioManager.requestAudioFocus(null,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        //开始震动
        long[] pattern = {2000, 1000, 2000, 1000};
        // Repeat index 1 loops the pattern after the first 2000 ms delay until the vibration is
        // cancelled.
        state.handler.vibrator.vibrate(pattern, 1);

        // 开始播放音乐
        state.handler.mediaPlayer.start();

        // Every branch leaves savedVolume equal to the volume read before the raise, whether or
        // not it already held the maximum.
        if (state.savedVolume != state.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
            state.savedVolume = state.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } else {
            if (state.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < state.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
                state.savedVolume = state.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        }
        state.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, state.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

    }

}
