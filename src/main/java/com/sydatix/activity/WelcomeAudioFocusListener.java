/*
 * Logs each audio focus change for WelcomeFragment by passing the code, AudioManager and the
 * AUDIOFOCUS_ prefix to LogUtils.constantName; nothing else here reacts to focus changes.
 */
package com.sydatix.activity;

import android.media.AudioManager;

import com.cymetro.common.util.LogUtils;
import com.sydatix.util.DebugLog;

class WelcomeAudioFocusListener implements AudioManager.OnAudioFocusChangeListener
{
    final WelcomeFragment fragment;

    WelcomeAudioFocusListener(WelcomeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onAudioFocusChange(int focusChange)
    {
        DebugLog.logInfo(LogUtils.constantName(AudioManager.class, focusChange, "AUDIOFOCUS_"));
    }
}
