package com.sydatix.voice;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class VoicePlayerTest {

    @Test
    public void kilometerSummaryPlaysEveryClipInTurn() {
        Context context = RuntimeEnvironment.getApplication();
        final AtomicInteger opened = new AtomicInteger();
        // each clip the player opens from the assets "plays" for 300 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.incrementAndGet();
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        VoicePlayer player = new VoicePlayer();
        player.init(context);
        player.playActivityStarted(0, 1);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, opened.get());

        // 5 km in 1 min 5 s at 6 km/h, 7 cal: completed 5 kilometer, total time 1 minute 5 second,
        // average speed 6 km/h, calories burned 7 cal
        opened.set(0);
        player.playKilometerSummary(0, 1, 5, 65, 6, 7);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(14, opened.get());
    }
}
