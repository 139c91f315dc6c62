package com.sydatix.util;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.cymetro.bluetoothmanager.entity.Send_MusicContentStruct;
import com.sydatix.common.MusicMetaReceiver;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's music side of the watch: which apps play music, the song now playing (sent to the
 * watch when it changes, followed by the play state), the watch's music keys, and which
 * notifications are not worth forwarding.
 */
public class InstalledAppsLoader {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /** Watch command to media key: 1 play/pause, 2 next, 3 previous, 4 volume up, 5 volume down. */
    private static final int[] KEYS = {0, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_NEXT,
            KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN};

    private static MusicMetaReceiver.MetaChangedInfo lastInfo;
    private static int state;
    private static final Map<String, String> lastNotifications = new HashMap<>();

    /** Starts the loader once: the song is unknown until a player reports one. */
    public static synchronized void load() {
        if (lastInfo == null) {
            lastInfo = new MusicMetaReceiver.MetaChangedInfo();
            HANDLER.post(new InitTask());
        }
    }

    /** Takes info as the song the watch shows now. */
    public static synchronized void load(MusicMetaReceiver.MetaChangedInfo info) {
        lastInfo = info;
    }

    /** A player reported a song: a new one goes to the watch, then the play state a second later. */
    public static synchronized void onMetaChanged(MusicMetaReceiver.MetaChangedInfo info) {
        if (info.equals(lastInfo)) {
            return;
        }
        lastInfo = info;
        BleCommands.getSender().sendStruct(new Send_MusicContentStruct(info.track, info.artist, info.album));
        HANDLER.postDelayed(new MusicStateChecker(), 1000);
    }

    /** Forgets the song sent, so the next report is sent again. */
    public static synchronized void reset() {
        lastInfo = new MusicMetaReceiver.MetaChangedInfo();
    }

    public static synchronized void setState(int newState) {
        state = newState;
    }

    public static synchronized int getState() {
        return state;
    }

    /** The key code of a watch music command, 0 when there is none. */
    public static int mapCommand(int command) {
        return command > 0 && command < KEYS.length ? KEYS[command] : 0;
    }

    /** Presses the key on the phone: volume on the music stream, media keys for the player. */
    public static void execute(Context context, int keyCode) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC, keyCode == KeyEvent.KEYCODE_VOLUME_UP
                    ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            return;
        }
        long now = SystemClock.uptimeMillis();
        am.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        am.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        HANDLER.postDelayed(new MusicStateChecker(), 1000);
    }

    /** Apps that open audio files. */
    public static List<ResolveInfo> queryMusicPlayers(PackageManager pm) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file:///sdcard/music.mp3"), "audio/*");
        return pm.queryIntentActivities(intent, 0);
    }

    /**
     * true for a notification not to forward: an ongoing one (music, downloads, services) or the
     * same one again from the same app.
     */
    public static synchronized boolean isFiltered(Notification notification, String packageName) {
        if (notification == null) {
            return true;
        }
        if ((notification.flags & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_FOREGROUND_SERVICE)) != 0) {
            return true;
        }
        String key = notification.when + ":" + notification.tickerText;
        return key.equals(lastNotifications.put(packageName, key));
    }
}
