/*
 * Exercises the history screens the way a user reaches them. home() hosts NewHomeFragment in a
 * bare activity, tile() finds the list row whose type label matches, and a click followed by
 * Screens.next yields the started screen. Records are saved first through the HistoryProxyRegistry
 * proxies. The proxies load on their own threads, so settle() alternates main-looper idling with
 * real sleeps before assertions read the visible texts. Reflection reaches the pager's and the
 * drag layout's listener lists to check that day pages paged away are dropped.
 */
package com.sydatix.activity.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetro.bluetoothmanager.entity.Mix_sport_Struct;
import com.cymetro.bluetoothmanager.entity.Sport_Info_Struct_K3;
import com.cymetro.common.util.DateUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.history.gps.GpsActivity;
import com.sydatix.activity.history.mix.TimeBarChartView;
import com.sydatix.activity.history.weigh.AddWeightActivity;
import com.sydatix.activity.homepage.newhomepage.NewHomeFragment;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.control.historyproxy.UserInfoProxy;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.entity.GpsSection;
import com.sydatix.datamanager.entity.HeartEntity;
import com.sydatix.datamanager.entity.K3DevSport;
import com.sydatix.datamanager.entity.MixSportData;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.util.SettingsStore;
import com.sydatix.view.SlideDragLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * History screens, each opened from the home tab (its tile, or the bank card row) with records
 * stored as the bracelet's and the server's handlers store them.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {
    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600000L;
    private long now;

    @Before
    public void signedIn() {
        // now is taken once per test, so stored records and expected day boundaries use the same
        // instant.
        now = System.currentTimeMillis();
        UserInfo user = new UserInfo();
        user.setUserId("u1");
        user.setStepsGoals(5000);
        user.setWeight(70);
        // The stored user id and the saved UserInfo both use u1, as the heart and GPS records
        // below do. The 5000-step goal drives the completed percentages.
        SettingsStore.getInstance().setUserId("u1");
        UserInfoProxy.getInstance().saveUserInfo(user);
    }

    /** The home tab, and the screen its tile of the given type opens. */
    public static Activity openTile(int type) {
        FragmentActivity main = home();
        // my_Myll is the clickable area inside the tile's row.
        tile(main, type).findViewById(R.id.my_Myll).performClick();
        return settle(Screens.next(main));
    }

    /** The home tab's tile of this type. */
    public static View tile(FragmentActivity main, int type) {
        // find returns the first visible ListView found depth-first in the window's view tree.
        ListView list = find(main.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built straight from the adapter rather than read from the screen, so tiles
            // scrolled out of view are found too; each row's item_type text holds its type number.
            View row = list.getAdapter().getView(i, null, list);
            if (String.valueOf(type).equals(((TextView) row.findViewById(R.id.item_type)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no tile " + type);
    }

    public static FragmentActivity home() {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new NewHomeFragment()).commitNow();
        Screens.idle(500);
        return main;
    }

    /** The history proxies load on their own threads: lets them and the main thread finish. */
    public static Activity settle(Activity activity) {
        // Fifteen rounds of 100 ms scheduler time plus 30 ms of real sleep, about 450 ms of wall
        // time. This lets background threads post their results and the main looper run what they
        // post.
        for (int i = 0; i < 15; i++) {
            Screens.idle(100);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return activity;
    }

    public static Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return settle(activity);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> type) {
        // A matching view that is not visible is skipped, but its children are still searched; the
        // result is the first depth-first match, or null.
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The clickable view around the shown text. */
    public static View rowOf(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            View row = v;
            // Walks up from the matching text to the nearest ancestor with a click listener, the
            // row a user would tap.
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            return row;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = rowOf(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void assertShows(Activity activity, String... texts) {
        List<String> shown = Screens.texts(activity);
        for (String text : texts) {
            // The message lists every shown text, so a failure reports what was actually on
            // screen.
            assertTrue(text + " in " + shown, shown.contains(text));
        }
    }

    private void band(long time, int steps) {
        // as BluetoothEventHandler stores the band's sport record
        HistoryProxyRegistry.getSportProxy().save(new K3DevSport(new Sport_Info_Struct_K3((byte) 0, time, steps, 900, 50, 600)));
    }

    @Test
    public void stepsTileShowsDayWeekAndMonthAndTheArrowsMoveThePeriod() {
        band(now, 1234);
        band(now - 24 * HOUR, 3000);
        Activity history = openTile(1);
        // Today's 1234 steps against the 5000 goal is 24.68 percent, shown as 24.
        assertShows(history, "1,234 steps", "24 completed");
        click(history, R.id.iv_left_arrow);
        // One left-arrow click moves to yesterday: 3000 of 5000 is 60 percent.
        assertShows(history, "3,000 steps", "60 completed");
        // the week shows the chosen day among its day bars; the month its week among week bars
        click(history, R.id.rb_week);
        assertShows(history, "3,000 steps");
        click(history, R.id.rb_month);
        // If yesterday and today fall in the same week, that week's bar totals 3000 + 1234 =
        // 4,234; otherwise yesterday's week holds only 3,000.
        boolean sameWeek = ChartPeriod.WEEK.startOf(now) == ChartPeriod.WEEK.startOf(now - 24 * HOUR);
        assertShows(history, sameWeek ? "4,234 steps" : "3,000 steps");
    }

    @Test
    public void heartTileShowsTheDaysCurveAndTheWeeksDays() {
        // as the server's records are stored
        HistoryProxyRegistry.getHeartProxy().save(new HeartEntity("u1", new HistoryTime(now - 120000L), 0, 72));
        // Readings of 72 and 90, two minutes and one minute ago, average to (72 + 90) / 2 = 81.
        HistoryProxyRegistry.getHeartProxy().save(new HeartEntity("u1", new HistoryTime(now - 60000L), 0, 90));
        Activity history = openTile(10);
        assertShows(history, "81 bpm");
        click(history, R.id.rb_week);
        // the week's list has a row for the day
        assertTrue(Screens.texts(history).toString(), Screens.texts(history).lastIndexOf("81 bpm") > 2);
    }

    @Test
    public void timeBarChartSpansAWorkoutOverItsHour() {
        Mix_sport_Struct run = new Mix_sport_Struct();
        run.setSportType(4);
        // The workout starts one hour after today's start and lasts 1800 s.
        run.setStartTime(DateUtils.getTodayStartMillis() + HOUR);
        run.setDuration(1800);
        run.setDistance(5000);
        TimeBarChartView chart = new TimeBarChartView(RuntimeEnvironment.getApplication(), null);
        chart.setData(Arrays.asList(new MixSportData(run)));
        // The view is laid out 200 px wide by hand, and the canvas below records only the left and
        // right edges passed to drawRect.
        chart.layout(0, 0, 200, 100);
        final List<Float> bars = new ArrayList<>();
        chart.draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                bars.add(left);
                bars.add(right);
            }
        });
        // the axis is the workout's hour, so its half hour is the left half
        assertEquals(Arrays.asList(0f, 100f), bars);
    }

    @Test
    public void weightIsEnteredByHandBetween3And300Kg() {
        // Tile type 8 opens the weight history.
        Activity history = openTile(8);
        history.findViewById(R.id.add_weight).performClick();
        Activity add = Screens.next(history);
        assertEquals(AddWeightActivity.class, add.getClass());
        ((TextView) add.findViewById(R.id.weight_edt)).setText("2");
        // 2 is below the 3 kg minimum, so the screen stays open and shows the toast.
        click(add, R.id.base_right_btn);
        assertFalse(add.isFinishing());
        assertEquals(add.getString(R.string.please_enter_correct), ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.weight_edt)).setText("72.5");
        // 72.5 is in range, so the screen finishes, and after settling the history shows the
        // entry.
        click(add, R.id.base_right_btn);
        assertTrue(add.isFinishing());
        assertShows(settle(history), "72.5 kg");
    }

    @Test
    public void weightThatIsNoNumberIsRefused() {
        Activity history = openTile(8);
        history.findViewById(R.id.add_weight).performClick();
        Activity add = Screens.next(history);
        ((TextView) add.findViewById(R.id.weight_edt)).setText(".");
        // A lone dot is not a number, so the screen stays open, shows the same toast and stores
        // nothing.
        click(add, R.id.base_right_btn);
        assertFalse(add.isFinishing());
        assertEquals(add.getString(R.string.please_enter_correct), ShadowToast.getTextOfLatestToast());
        assertEquals(0, HistoryProxyRegistry.getWeightProxy().count());
    }

    @Test
    public void gpsTileListsTheDaysWorkoutsAndOpensOnesTrack() {
        // yesterday noon's: the live workout's tests add today's
        long noon = ChartPeriod.DAY.startOf(now) - 12 * HOUR;
        // The noon computed above is yesterday's, because 12 hours before today's start is
        // yesterday noon; the section spans one hour and shows 180 kcal.
        HistoryProxyRegistry.getGpsProxy().save(new GpsSection("u1", "s1", 1, noon, noon + HOUR, 2500, 180, "", 0, 1800, 2, 5000));
        // Tile type 0 opens the GPS history on today, and one left-arrow click moves it to
        // yesterday.
        Activity history = click(openTile(0), R.id.iv_left_arrow);
        assertShows(history, "180 kcal", "Finish targit50%");
        // Taps the row around the kcal text, which opens that workout's track screen.
        rowOf(history.getWindow().getDecorView(), "180 kcal").performClick();
        Activity detail = Screens.next(history);
        assertEquals(GpsActivity.class, detail.getClass());
        assertShows(settle(detail), "180 kcal");
        // a walk: the title names no run
        assertFalse(Screens.texts(detail).contains(detail.getString(R.string.sport_type_run)));
    }

    @Test
    public void aRunDayPagedAwayDropsItsPagerAndDragListeners() throws Exception {
        // as the home tab's run tile (type 12) starts it
        Intent run = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class)
                .putExtra("class", MixSportData.class).putExtra("mix_sport_type", 4);
        // Started directly with the extras the run tile passes; settle lets the first day page
        // load.
        Activity history = settle(Robolectric.buildActivity(HistoryActivity.class, run).setup().get());
        // The pages registered with the pager and the drag layout before any paging.
        List<Fragment> shown = pagesListenedTo(history);
        assertFalse(shown.isEmpty());
        // three days back: the pager keeps one page either side, so the first pages lose their views
        for (int i = 0; i < 3; i++) {
            click(history, R.id.iv_left_arrow);
        }
        for (Fragment page : shown) {
            // Each page first listened to has lost its view and is gone from both listener lists,
            // so it no longer gets refresh callbacks.
            assertNull(page.getView());
            assertFalse(pagesListenedTo(history).contains(page));
        }
    }

    /** The day pages whose listeners the screen's pager and drag layout hold. */
    private static List<Fragment> pagesListenedTo(Activity history) throws Exception {
        // ViewPager's private list of page-change listeners, read by field name, with the drag
        // layout's own listener list appended.
        List<Object> listeners = new ArrayList<Object>(field(ViewPager.class, "mOnPageChangeListeners", history.findViewById(R.id.viewpager)));
        listeners.addAll(field(SlideDragLayout.class, "listeners", history.findViewById(R.id.draggable_layout)));
        List<Fragment> pages = new ArrayList<Fragment>();
        for (Object listener : listeners) {
            String name = listener.getClass().getSimpleName();
            // Only the listener classes named PageChangeRefresher and DragRefreshListener are
            // taken; each holds its page in a private field named fragment.
            if (name.equals("PageChangeRefresher") || name.equals("DragRefreshListener")) {
                Field fragment = listener.getClass().getDeclaredField("fragment");
                fragment.setAccessible(true);
                pages.add((Fragment) fragment.get(listener));
            }
        }
        return pages;
    }

    private static List<?> field(Class<?> type, String name, Object owner) throws Exception {
        // getDeclaredField looks only at the given class, so the field must be declared there and
        // not on a superclass.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (List<?>) field.get(owner);
    }

    @Test
    public void bankRowOpensTheCardsSpending() {
        FragmentActivity main = home();
        // The bank card row opens the card's spending history, which offers "Bind a card" since
        // the test stores no card.
        main.findViewById(R.id.bank_rl).performClick();
        Activity history = settle(Screens.next(main));
        assertShows(history, "Bind a card");
    }

}
