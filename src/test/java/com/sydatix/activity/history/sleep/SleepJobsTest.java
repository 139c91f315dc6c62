package com.sydatix.activity.history.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.ble.K1BandStandIn;
import com.sydatix.activity.history.ChartPeriod;
import com.sydatix.activity.history.HistoryJobsTest;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.control.historyproxy.UserInfoProxy;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.util.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The sleep tile's history: the K1 band's night as state bars under its start and wake-up times. */
@RunWith(RobolectricTestRunner.class)
public class SleepJobsTest {
    private static final String MAC = "AA:BB:CC:DD:EE:07";

    @Before
    public void signedIn() {
        UserInfo user = new UserInfo();
        user.setUserId("u1");
        user.setSleepGoals(480); // minutes
        SettingsStore.getInstance().setUserId("u1");
        UserInfoProxy.getInstance().saveUserInfo(user);
        // with a K1 band bound, the home tab shows the sleep tile
        BleSettings.getInstance().saveAddress(MAC, "K1");
    }

    @Test
    public void sleepTileShowsTheBandsLastNight() throws Exception {
        night(ChartPeriod.DAY.startOf(System.currentTimeMillis()) - 12 * 3600000L);
        Activity history = HistoryJobsTest.click(HistoryJobsTest.openTile(7), R.id.iv_left_arrow);
        List<String> texts = Screens.texts(history);
        // 7 h 30 of sleep (the wake-up span counts), of the 8 h goal
        assertTrue(texts.toString(), texts.contains("93 completed"));
        assertTrue(texts.toString(), texts.contains(history.getString(R.string.start_sleep) + " 23:10"));
        assertTrue(texts.toString(), texts.contains(history.getString(R.string.sleep_woke_out) + " 06:40"));
        SleepTimelineView timeline = timeline(history.getWindow().getDecorView());
        // a blank bar, deep, light and awake, a blank bar
        assertEquals(5, timeline.barContainer.getChildCount());
    }

    @Test
    public void homeSleepCardShowsTheNightInHoursAndMinutesAgainstTheGoal() throws Exception {
        night(System.currentTimeMillis());
        View tile = HistoryJobsTest.tile(HistoryJobsTest.home(), 7);
        assertEquals("7", ((TextView) tile.findViewById(R.id.number_textView)).getText().toString());
        assertEquals("30", ((TextView) tile.findViewById(R.id.number1_textView)).getText().toString());
        assertEquals(450 * 100 / 480, ((ProgressBar) tile.findViewById(R.id.bar)).getProgress());
    }

    /**
     * The band's record of a night (data type 6) that ends on the given day: the day by the band's
     * clock (seconds, little-endian), 23:10 to 06:40 (7 h 30), quality, then deep, light and awake
     * in parts 4, 8 and 3.
     */
    private static void night(long day) throws InterruptedException {
        int seconds = (int) (new HistoryTime(day).getMillis() / 1000L);
        byte[] record = {(byte) seconds, (byte) (seconds >> 8), (byte) (seconds >> 16), (byte) (seconds >> 24),
                23, 10, 6, 40, 80, 4, 8, 3, 70, 0, 60, 0};
        K1BandStandIn.connected(MAC).send(6, record);
        for (int i = 0; i < 100 && HistoryProxyRegistry.getSleepProxy().getSleepSummary() == null; i++) {
            Thread.sleep(20);
            Screens.idle(20);
        }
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
