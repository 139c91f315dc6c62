/*
 * Runnable that runs only while BleManager3 reports its proxy connected. It reads from
 * AudioManager whether music is playing, logs it and sends it.
 */
package com.sydatix.util;

import android.content.Context;
import android.media.AudioManager;

import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.sydatix.App;

/**
 * 检查音乐播放的状态并发送
 */
final class MusicStateChecker implements Runnable {
    @Override
    public void run() {
        AudioManager am = (AudioManager) App.getInstance2().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (BleManager3.getInstance().isProxyConnected()) {
            // isMusicActive is read twice, once for the log and once for the value sent.
            DebugLog.pControl("发送音乐播放状态", "isActive:" + am.isMusicActive());
            // 1：正在播放，2：未播放
            BleManager3.getInstance().getSender().sendMusicState(am.isMusicActive() ? 1 : 2);
        }
    }
}
