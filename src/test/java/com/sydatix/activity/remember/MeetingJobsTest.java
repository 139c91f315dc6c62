/*
 * Runs a meeting end to end against FitnessServer's user service. Two accounts are registered over
 * Hessian. The first saves a meeting from the calendar tab, and the second becomes a member by
 * syncing an entry that carries the meeting's id. The test then opens the meeting from the day
 * list, waits for its member grid to hold both nicknames, and taps the WeChat invite, which ends
 * in the share-failed toast. until bounds each wait, shown picks the visible copy of a repeated
 * id, and row finds the clickable part of a list row by its text.
 */
package com.sydatix.activity.remember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.caucho.hessian.client.HessianProxyFactory;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.NewMainActivity;
import com.sydatix.datamanager.control.CalendarController;
import com.sydatix.datamanager.entity.CalendarInfo;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.util.SettingsStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.FitnessServer;
import stubserver.UserServiceApi;

/** A meeting's members, and its invite, which needs WeChat on the phone. */
@RunWith(RobolectricTestRunner.class)
public class MeetingJobsTest {

    /**
     * Polls up to 300 times, each time a 50 ms idle and a 10 ms sleep, then returns the
     * condition's last value, so a wait that never comes true fails its assert.
     */
    private static boolean until(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 300 && !cond.call(); i++) {
            Screens.idle(50);
            Thread.sleep(10);
        }
        return cond.call();
    }

    private static String register(UserServiceApi api, String nick) throws Exception {
        // System.nanoTime in the email makes each call register a new account. The userName under
        // result is returned and used as the user id.
        return new JSONObject(api.regist(new JSONObject().put("email", nick + System.nanoTime() + "@example.com")
                .put("nickName", nick).put("password", "pw").toString(), null)).getJSONObject("result").getString("userName");
    }

    /** The first view of this id that is on screen (each tab of the entry screen has its own). */
    private static View shown(View root, int id) {
        // Searches depth-first; a match that is not shown is skipped but its children are still
        // searched. Returns null when no shown view has the id.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the day list whose title reads so, as the list shows it. */
    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row afresh from the adapter, with no view to reuse.
            View item = list.getAdapter().getView(i, null, list);
            ArrayList<View> found = new ArrayList<>();
            item.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
            for (View v : found) {
                // Climbs from each view showing the title to the first ancestor with a click
                // listener, stopping before the row's root, so the root itself is never returned.
                // Returns null when no row has such a view.
                for (View p = v; p != null && p != item; p = (View) p.getParent()) {
                    if (p.hasOnClickListeners()) {
                        return p;
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void meetingShowsWhoJoinedAndItsInviteIsRefusedWithoutWechat() throws Exception {
        UserServiceApi api = (UserServiceApi) new HessianProxyFactory().create(UserServiceApi.class,
                FitnessServer.get().userServiceUrl());
        String ann = register(api, "Ann");
        String bob = register(api, "Bob");
        // Ann becomes the logged-in user, with her nickname stored locally.
        SettingsStore.getInstance().setUserId(ann);
        UserInfo me = new UserInfo();
        me.setUserId(ann);
        me.setNickName("Ann");
        App.getInstance2().saveUserInfo(me);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Screens.idle(1500);
        main.findViewById(R.id.ll_remember).performClick();
        Screens.idle(1500);
        View tab = main.getSupportFragmentManager().findFragmentByTag("mRememberFragment").getView();

        // Ann adds a meeting; it is uploaded
        tab.findViewById(R.id.iv_more).performClick();
        Screens.idle(1000);
        ((ViewGroup) tab.findViewById(R.id.arc_layout)).getChildAt(2).performClick();
        Activity set = Screens.next(main);
        ((EditText) shown(set.getWindow().getDecorView(), R.id.et_title)).setText("Standup");
        shown(set.getWindow().getDecorView(), R.id.ll_right).performClick();
        // Waits for sync status 1 before reading the meeting, whose meeting id Bob's entry names
        // below.
        assertTrue(until(() -> CalendarController.getInstance().getUserCalendarInfos(ann).get(0).getServerSyncStatus() == 1));
        CalendarInfo meeting = CalendarController.getInstance().getUserCalendarInfos(ann).get(0);
        set.finish();

        // Bob joins it, as the invite link's page does on the server
        api.SyncSchedule(new JSONObject().put("userId", bob).put("updateTime", 0).put("data", new JSONArray()
                .put(new JSONObject().put("calendarId", "bob1").put("meetingId", meeting.getMeetingId())
                        .put("title", "Standup").put("type", 0).put("startTime", meeting.getStartTime())).toString()).toString());

        // Ann opens the meeting from the day's list: both are members
        Screens.idle(1000);
        // Bob's synced entry has his own calendar id but Ann's meeting id, title, type and start
        // time. The day list then shows the meeting under its title.
        ListView day = (ListView) tab.findViewById(R.id.list_view);
        assertTrue(until(() -> row(day, "Standup") != null));
        row(day, "Standup").performClick();
        Activity view = Screens.next(main);
        GridView members = (GridView) view.findViewById(R.id.gv_num);
        // The grid has three items for two members; only positions 1 and 2 are read as members'
        // user info.
        assertTrue(until(() -> members.getAdapter().getCount() == 3));
        List<String> names = new ArrayList<>();
        for (int i = 1; i < 3; i++) {
            names.add(((UserInfo) members.getAdapter().getItem(i)).getNickName());
        }
        assertTrue(names.toString(), names.contains("Ann") && names.contains("Bob"));

        // the invite goes to WeChat, which this phone does not have
        Screens.idle(600);
        // The invite id is looked up through shown, so only its visible copy is tapped.
        shown(view.getWindow().getDecorView(), R.id.ll_invite_wechat).performClick();
        assertEquals(view.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
    }
}
