/*
 * Finishes a find-phone start 300 ms after FindPhoneTask creates the looping player. It takes
 * transient focus, vibrates until cancel(), starts playback, saves the volume to restore, then
 * forces the music stream to maximum.
 */
package com.sydatix.datamanager.bluetooth.messaging;

import android.media.AudioManager;

class FindPhoneAlertTask implements Runnable {

	final BluetoothMessageHandler.FindPhoneTask task;

	FindPhoneAlertTask(BluetoothMessageHandler.FindPhoneTask task){ this.task = task; }

	@Override
	public void run() {
        task.audioManager.requestAudioFocus(null,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        task.outer.vibrator.vibrate(new long[]{2000,1000,2000, 1000}, 1);
        task.outer.mediaPlayer.start();
        // With a maximum of 15, current volume 5 is saved unless 15 is already saved and the
        // current volume is 15.
        if (task.savedVolume != task.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
            task.savedVolume = task.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }else if((task.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < task.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))){
            task.savedVolume = task.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        task.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, task.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
    }
}
