package com.sydatix.activity.history.gps;

import com.sydatix.activity.history.gps.map.TrackOverlayBuilder;

/**
 * Speed colours of a GPS track: progress 0 (slowest of the level's range) is red, 0.5 yellow and
 * 1 (fastest) green, blended in between. Progress outside 0..1 is clamped.
 */
public class GpsColors {

    public static int colorForProgress(float progress) {
        float p = Math.max(0f, Math.min(1f, progress));
        if (p < 0.5f) {
            return blend(TrackOverlayBuilder.COLOR_RED, TrackOverlayBuilder.COLOR_YELLOW, p * 2);
        }
        return blend(TrackOverlayBuilder.COLOR_YELLOW, TrackOverlayBuilder.COLOR_GREEN, (p - 0.5f) * 2);
    }

    private static int blend(int from, int to, float t) {
        int result = 0xff000000;
        for (int shift = 0; shift <= 16; shift += 8) {
            int a = (from >> shift) & 0xff;
            int b = (to >> shift) & 0xff;
            result |= Math.round(a + (b - a) * t) << shift;
        }
        return result;
    }
}
