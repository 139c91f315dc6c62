/*
 * Collects track metadata that media players broadcast when the current song changes.
 * createIntentFilter registers every action in METACHANGED_ACTIONS. onReceive reads album, track
 * and artist from the extras, falling back through alternative keys and finally to an empty
 * string. It wraps them in a MetaChangedInfo, logs it, and hands it to InstalledAppsLoader after
 * calling its load method.
 */
package com.sydatix.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cymetro.common.support.BaseReceiver;
import com.sydatix.util.DebugLog;
import com.sydatix.util.InstalledAppsLoader;

public class MusicMetaReceiver extends BaseReceiver {


    /**
     * <pre>
     * 声明了媒体播放器常用的元信息广播
     * </pre>
     */
    private static final String[] METACHANGED_ACTIONS = new String[]{
            "com.android.music.metachanged",
            "com.amazon.mp3.metachanged",
            "com.andrew.apollo.metachanged",
            "com.htc.music.metachanged",
            "com.miui.player.metachanged",
            "com.rdio.android.metachanged",
            "com.real.IMP.metachanged",
            "com.samsung.sec.android.MusicPlayer.metachanged",
            "com.sec.android.app.music.metachanged",
            "com.sonyericsson.music.metachanged",
            "fm.last.android.metachanged",
            "com.nullsoft.winamp.metachanged",
            "com.spotify.music.metadatachanged"  // Spotify
    };


    @Override
    public IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        for (String action : METACHANGED_ACTIONS) {
            intentFilter.addAction(action);
        }
        return intentFilter;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // The first key that yields a non-null value wins, so an empty string under "album" is
        // kept even if a later key holds text.
        String album = intent.getStringExtra("album");
        if (album == null) {
            album = intent.getStringExtra("ALBUM_NAME");
        }
        if (album == null) {
            album = intent.getStringExtra("com.amazon.mp3.album");
        }
        // Defaulting to "" means MetaChangedInfo built here never holds null fields.
        if (album == null) {
            album = "";
        }
        String track = intent.getStringExtra("track");
        if (track == null) {
            track = intent.getStringExtra("TRACK_NAME");
        }
        if (track == null) {
            track = intent.getStringExtra("com.amazon.mp3.artist");
        }
        if (track == null) {
            track = "";
        }
        String artist = intent.getStringExtra("artist");
        if (artist == null) {
            artist = intent.getStringExtra("ARTIST_NAME");
        }
        if (artist == null) {
            artist = intent.getStringExtra("com.amazon.mp3.artist");
        }
        if (artist == null) {
            artist = "";
        }

        // load runs on every broadcast, before onMetaChanged is handed the new info.
        InstalledAppsLoader.load();

        MetaChangedInfo info = new MetaChangedInfo(album, track, artist);
        DebugLog.pControl("音乐信息广播", info);

        InstalledAppsLoader.onMetaChanged(info);
    }


    /**
     * Mutable value holder whose equals and hashCode cover all three strings, so two infos with
     * identical text compare equal and hash alike.
     */
    public static class MetaChangedInfo {

        public String track;
        public String artist;
        public String album;

        /**
         * Fills all three fields with empty strings rather than null.
         */
        public MetaChangedInfo() {
            this("", "", "");
        }

        /**
         * Parameter order is album, track, artist, which differs from the field declaration order;
         * callers must pass arguments in this order.
         */
        public MetaChangedInfo(String album, String track, String artist) {
            this.album = album;
            this.track = track;
            this.artist = artist;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            MetaChangedInfo that = (MetaChangedInfo) o;

            // Null-safe comparison: two null fields count as equal, and null never equals a
            // non-null string.
            if (album != null ? !album.equals(that.album) : that.album != null) return false;
            if (track != null ? !track.equals(that.track) : that.track != null) return false;
            return !(artist != null ? !artist.equals(that.artist) : that.artist != null);

        }

        @Override
        public int hashCode() {
            // Folds the three field hashes with the multiplier 31 in album, track, artist order,
            // using 0 for a null field.
            int result = album != null ? album.hashCode() : 0;
            result = 31 * result + (track != null ? track.hashCode() : 0);
            result = 31 * result + (artist != null ? artist.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "MetaChangedInfo{" +
                    ", track='" + track + '\'' +
                    ", artist='" + artist + '\'' +
                    ", album='" + album + '\'' +
                    '}';
        }
    }
}
