package com.sydatix.activity.history.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.history.ChartPeriod;
import com.sydatix.activity.history.HistoryJobsTest;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.control.historyproxy.UserInfoProxy;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.entity.K3SleepEntity;
import com.sydatix.datamanager.entity.K3SleepSummary;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.util.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The sleep tile's history: a stored night as state bars under its start and wake-up times. */
@RunWith(RobolectricTestRunner.class)
public class SleepJobsTest {
    private static final long MIN = 60000L;

    @Before
    public void signedIn() {
        UserInfo user = new UserInfo();
        user.setUserId("u1");
        user.setSleepGoals(480); // minutes
        SettingsStore.getInstance().setUserId("u1");
        UserInfoProxy.getInstance().saveUserInfo(user);
        // with a K1 band bound, the home tab shows the sleep tile
        BleSettings.getInstance().saveAddress("AA:BB:CC:DD:EE:07", "K1");
    }

    /** A night stored as the bracelet's sleep task stores it: its states, then their summary. */
    private static void night(long start, int[] minutes, int[] types) {
        long last = start + minutes[minutes.length - 1] * MIN;
        HistoryTime day = new HistoryTime(last).nextDay();
        String sleepId = K3SleepSummary.buildSleepId(day);
        List<K3SleepEntity> entities = new ArrayList<K3SleepEntity>();
        for (int i = 0; i < minutes.length; i++) {
            K3SleepEntity entity = new K3SleepEntity(sleepId, types[i], start + minutes[i] * MIN, 0);
            HistoryProxyRegistry.getSleepProxy().saveSleepEntity(entity);
            entities.add(entity);
        }
        List<K3SleepSummary> summaries = new ArrayList<K3SleepSummary>();
        summaries.add(K3SleepSummary.summarize(day, entities));
        HistoryProxyRegistry.getSleepProxy().saveAll(summaries);
    }

    @Test
    public void sleepTileShowsLastNightsTimeline() {
        // yesterday's night: 23:10 light, 01:00 deep, 03:00 awake, 03:20 light, up at 06:40
        long start = ChartPeriod.DAY.startOf(System.currentTimeMillis()) - 24 * 60 * MIN - 50 * MIN;
        night(start, new int[]{0, 110, 230, 250, 450}, new int[]{2, 3, 1, 2, 1});
        Activity history = HistoryJobsTest.click(HistoryJobsTest.openTile(7), R.id.iv_left_arrow);
        List<String> texts = Screens.texts(history);
        // 7 h 30 of sleep (the wake-up span counts), of the 8 h goal
        assertTrue(texts.toString(), texts.contains("93 completed"));
        assertTrue(texts.toString(), texts.contains(history.getString(R.string.start_sleep) + " 23:10"));
        assertTrue(texts.toString(), texts.contains(history.getString(R.string.sleep_woke_out) + " 06:40"));
        SleepTimelineView timeline = timeline(history.getWindow().getDecorView());
        // a blank bar, the four states, a blank bar
        assertEquals(6, timeline.barContainer.getChildCount());
    }

    /** The pager's page that shows a night. */
    private static SleepTimelineView timeline(View v) {
        if (v instanceof SleepTimelineView && ((SleepTimelineView) v).timeLabelLayer.getChildCount() > 0) {
            return (SleepTimelineView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            SleepTimelineView found = timeline(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
