package com.cymetro.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UtilHelpersTest {

    @Test
    public void goalValuesRoundHalfUpToOneDecimal() {
        // the goal screens show weights and volumes as roundTo(v, 1); 0.15f is 0.1499.. in binary
        assertEquals(0.2f, NumberFormatUtil.roundTo(0.15f, 1), 0f);
        assertEquals(65.5f, NumberFormatUtil.round(65.45f, 1), 0f);
        assertEquals("12.3", NumberFormatUtil.formatDecimal(12.345f, 1));
        assertEquals(654, NumberFormatUtil.round(65.4f * 10));
        assertEquals(999, NumberFormatUtil.truncateToInt(999.9f));
        assertEquals(1000, NumberFormatUtil.roundToInt(999.5f));
    }

    @Test
    public void chartRatiosOfZeroCountAreZero() {
        assertEquals(0f, NumberFormatUtil.divide(5f, 0f), 0f);
        assertEquals(0d, NumberFormatUtil.ratio(150d, 0), 0d);
        assertEquals(50d, NumberFormatUtil.ratio(150d, 3), 0d);
    }

    @Test
    public void stepGoalSnapsToTheListGrid() {
        // the step picker lists 20000, 20500, ...: a value snaps to the nearest of them
        assertEquals(21000f, NumberFormatUtil.roundToStep(20760f, 500f, 20000), 0f);
        assertEquals(20240f, NumberFormatUtil.roundToStep(20400f, 500f, 20240), 0f);
    }

    @Test
    public void configBuilderMakesTheJsonTheServerGets() throws Exception {
        JSONObject json = new ConfigBuilder().put("rate", 2).put("weeks", "1,3").put("none", null).build();
        JSONObject read = new JSONObject(json.toString());
        assertEquals(2, read.getInt("rate"));
        assertEquals("1,3", read.getString("weeks"));
        assertFalse(read.has("none"));
    }

    @Test
    public void fragmentArgumentsFallBackToDefaults() {
        Bundle args = new BundleBuilder().merge(null).put("day", 86400000L).put("class", String.class).build();
        assertEquals(Long.valueOf(86400000L), BundleUtils.get(args, "day", 0L));
        assertEquals(String.class, BundleUtils.get(args, "class", Integer.class));
        assertEquals(Integer.valueOf(4), BundleUtils.get(args, "sportType", 4));
        assertEquals(Integer.valueOf(4), BundleUtils.get(null, "sportType", 4));
    }

    @Test
    public void heartbeatMapsToItsRange() {
        RangeMapper<Integer, Integer> mapper = new RangeMapper<Integer, Integer>(new Integer[]{70, 90}, new Integer[]{1, 2, 3});
        assertEquals(Integer.valueOf(1), mapper.map(69));
        assertEquals(Integer.valueOf(2), mapper.map(70));
        assertEquals(Integer.valueOf(3), mapper.map(90));
    }

    @Test
    public void barDimensionsAreReadRowByRow() {
        Map<String, Map<Integer, Number>> map = MapUtil.buildNestedMap(new Object[]{"bar_width", "bar_margin"},
                new Object[]{1, 2, 3}, new Object[]{20, 20, 30, 7, 12, 12});
        assertEquals(30, map.get("bar_width").get(3));
        assertEquals(7, map.get("bar_margin").get(1));
    }

    @Test
    public void sportTimerCountsOnlyRunningTime() {
        Handler handler = new Handler(Looper.getMainLooper());
        final List<String> heard = new ArrayList<String>();
        SportTimer timer = new SportTimer(handler);
        timer.setListener(new SportTimer.Listener() {
            @Override
            public void onSportCommand(SportTimer t, String command) {
                heard.add(command);
            }
        });
        timer.start();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        timer.stop();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        timer.start();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(5, timer.getDuration());
        assertEquals(5, java.util.Collections.frequency(heard, SportTimer.TICK));
    }

    @Test
    public void stoppedHandlerKeepsMessagesUntilStarted() {
        final List<Integer> handled = new ArrayList<Integer>();
        BaseHandler handler = new BaseHandler() {
            @Override
            protected void onHandleMessage(Message msg) {
                handled.add(msg.what);
            }
        };
        handler.sendEmptyMessage(123);
        ShadowLooper.idleMainLooper();
        assertTrue(handled.isEmpty());
        handler.start();
        handler.sendEmptyMessage(7);
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Arrays.asList(123, 7), handled);
    }
}
