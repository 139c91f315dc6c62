/*
 * Runnable that calls playCurrent on its VoicePlayer; the player posts it to start the next queued
 * clip.
 */
package com.sydatix.voice;

class PlayNextTask implements Runnable
{
    final VoicePlayer player;

    PlayNextTask(VoicePlayer player)
    {
        this.player = player;
    }

    @Override
    public void run()
    {
		this.player.playCurrent();
    }
}
