package com.sydatix.activity.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GalleryPlus;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cymetro.bluetoothmanager.entity.Sport_Info_Struct_K3;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.control.historyproxy.UserInfoProxy;
import com.sydatix.datamanager.entity.K3DevSport;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.util.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The steps tile's day bars. */
@RunWith(RobolectricTestRunner.class)
public class StepBarsJobsTest {
    private static final long MIN = 60000L;
    private long yesterday;

    @Before
    public void signedIn() {
        yesterday = ChartPeriod.DAY.startOf(System.currentTimeMillis()) - 24 * 60 * MIN;
        UserInfo user = new UserInfo();
        user.setUserId("u1");
        user.setStepsGoals(5000);
        SettingsStore.getInstance().setUserId("u1");
        UserInfoProxy.getInstance().saveUserInfo(user);
    }

    /** The day's total so far, as the band reports it (steps, distance m, kcal, s). */
    private static void band(long time, int steps, int distance) {
        HistoryProxyRegistry.getSportProxy().save(new K3DevSport(
                new Sport_Info_Struct_K3((byte) 0, time, steps, distance, steps / 20, steps)));
    }

    @Test
    public void dayBarsShowEachHalfHoursStepsAndATapShowsTheSlot() {
        // the band's running total grows by 100 steps (100 s) in each half hour, yesterday and
        // today up to now
        for (int slot = 0; yesterday + slot * 30 * MIN + 5000 < System.currentTimeMillis(); slot++) {
            band(yesterday + slot * 30 * MIN + 5000, (slot % 48 + 1) * 100, (slot % 48 + 1) * 70);
        }
        FragmentActivity history = (FragmentActivity) HistoryJobsTest.click(HistoryJobsTest.openTile(1), R.id.iv_left_arrow);
        HistoryFragment<?> day = (HistoryFragment<?>) history.getSupportFragmentManager().findFragmentByTag("fragment");
        GalleryPlus bars = (GalleryPlus) day.barView.findViewById(R.id.recycler_view);
        assertTrue(Screens.texts(history).toString(), Screens.texts(history).contains("4,800 steps"));
        // each bar is one bar wide; a tap on any bar shown, partly shown at the edge too, shows
        // its slot's 100 steps in 100 s
        int shown = 0;
        for (int i = 0; i < bars.getChildCount(); i++) {
            View bar = bars.getChildAt(i);
            if (bar.getRight() > 0 && bar.getLeft() < bars.getWidth()) {
                shown++;
                String[] lines = tap(history, day, bars, bars.getChildAdapterPosition(bar)).split("\n");
                assertEquals("100 steps", lines[0]);
                assertTrue(lines[1], lines[1].startsWith("1"));
            }
        }
        assertTrue(shown > 1);
    }

    @Test
    public void aTimeZoneChangeClosesTheBarsValueAndRedrawsTheDay() {
        band(yesterday + 23 * 60 * MIN + 30 * MIN, 2300, 1600);
        FragmentActivity history = (FragmentActivity) HistoryJobsTest.click(HistoryJobsTest.openTile(1), R.id.iv_left_arrow);
        HistoryFragment<?> day = (HistoryFragment<?>) history.getSupportFragmentManager().findFragmentByTag("fragment");
        GalleryPlus bars = (GalleryPlus) day.barView.findViewById(R.id.recycler_view);
        tap(history, day, bars, bars.getChildAdapterPosition(bars.getChildAt(0)));
        // the system's broadcast reaches the app's receiver, which tells the open pages
        history.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        HistoryJobsTest.settle(history);
        assertFalse(day.popup.isShowing());
    }

    /** Taps the bar at the position with a finger (a touch at its place on screen) and returns what its popup shows. */
    private static String tap(Activity history, HistoryFragment<?> day, GalleryPlus bars, int position) {
        View bar = ((BarChart.BarViewHolder) bars.findViewHolderForAdapterPosition(position)).barView;
        int[] at = new int[2], chart = new int[2];
        bar.getLocationInWindow(at);
        bars.getLocationInWindow(chart);
        // the middle of the part shown
        float x = (Math.max(at[0], chart[0]) + Math.min(at[0] + bar.getWidth(), chart[0] + bars.getWidth())) / 2f;
        float y = at[1] + bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        history.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        history.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        HistoryJobsTest.settle(history);
        assertTrue(day.popup.isShowing());
        return ((TextView) day.popup.getContentView().findViewById(R.id.tv_value)).getText().toString();
    }
}
