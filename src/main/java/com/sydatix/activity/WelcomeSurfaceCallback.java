/*
 * Ties WelcomeFragment's playback to the life of its surface: creating the surface stores the
 * holder and starts playback, destroying it clears the holder and releases the player, and size
 * changes are only logged.
 */
package com.sydatix.activity;

import android.view.SurfaceHolder;

import com.sydatix.util.DebugLog;

class WelcomeSurfaceCallback implements SurfaceHolder.Callback
{
    final WelcomeFragment fragment;

    WelcomeSurfaceCallback(WelcomeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        DebugLog.logInfo();
        fragment. surfaceHolder = holder;
        fragment. startPlayback();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        DebugLog.logInfo(format, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        DebugLog.logInfo();
        // The surface must not be drawn to after this callback returns, so the holder is dropped
        // here.
        fragment. surfaceHolder = null;
        fragment. releasePlayer();

    }
}
