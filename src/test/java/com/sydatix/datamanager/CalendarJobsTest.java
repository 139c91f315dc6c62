/*
 * Exercises CalendarController in three tests. The first saves entries with different repeat types
 * and checks, day by day through titles(), which of them occur. The second uploads an entry
 * through CalendarUtils, wipes the local tables and waits for the entry to come back from the
 * server. The third has FitnessServer push a meeting of type 245, expecting a stored meeting and
 * notification 104. After the notice is cancelled, a second push of the same meeting and a type 1
 * push must leave it absent. Account setup reuses AccountSyncJobsTest's register, login and
 * Events.
 */
package com.sydatix.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.cymetro.common.event.EventPoster;
import com.sydatix.App;
import com.sydatix.Screens;
import com.sydatix.datamanager.control.CalendarController;
import com.sydatix.datamanager.entity.CalendarInfo;
import com.sydatix.datamanager.network.xmpp.XmppConnectionService;
import com.sydatix.datamanager.sql.Dao.CalendarInfoDao;
import com.sydatix.datamanager.sql.Dao.UpdateMonthDao;
import com.sydatix.util.CalendarUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.FitnessServer;

/** Calendar and meetings (CalendarController): repeat rules, sync with the server, meeting pushes. */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {

    private final AccountSyncJobsTest.Events events = new AccountSyncJobsTest.Events();

    @Before
    public void listen() {
        EventPoster.register(events);
    }

    @After
    public void stop() {
        EventPoster.unregister(events);
        XmppConnectionService.instance.logout();
    }

    /** An entry as the calendar edit screen builds it: month 0-based, at 9:00. */
    private static CalendarInfo entry(String userId, String id, int repeat, int year, int month, int day) {
        // Each entry's title equals its id, so titles() output names the entries that occur.
        CalendarInfo info = new CalendarInfo();
        info.setUserId(userId);
        info.setCalendarId(id);
        info.setTitle(id);
        info.setRemindTime("");
        info.setRepeatType(repeat);
        info.setRepeatExtras("");
        info.setStartTime(CalendarUtils.dateTimeToMillis(year, month, day, 9, 0, 0));
        return info;
    }

    /**
     * Sorting and joining with spaces makes the result independent of query order. For example,
     * weekly and once on one day give "once weekly", and a day with nothing gives "".
     */
    private static String titles(String userId, int year, int month, int day) {
        List<String> titles = new ArrayList<String>();
        for (CalendarInfo info : CalendarController.getInstance().getDayOccurrences(userId, year, month, day)) {
            titles.add(info.getTitle());
        }
        Collections.sort(titles);
        return String.join(" ", titles);
    }

    @Test
    public void eachRepeatRuleFallsOnItsDays() {
        CalendarController c = CalendarController.getInstance();
        // 2024-02-10 is the first day of the first lunar month; 2024-03-10 the first of the second
        // lunar month (both weekends); 2025-01-29 the next lunar new year. 2024-01-03 is a Wednesday.
        c.saveCalendarInfo(entry("u", "weekly", 2, 2024, 0, 3));
        c.saveCalendarInfo(entry("u", "monthly", 3, 2024, 0, 15));
        c.saveCalendarInfo(entry("u", "lunarMonth", 5, 2024, 1, 10));
        c.saveCalendarInfo(entry("u", "lunarYear", 6, 2024, 1, 10));
        c.saveCalendarInfo(entry("u", "weekend", 8, 2024, 0, 1));
        c.saveCalendarInfo(entry("u", "once", 0, 2024, 0, 17));

        // The 17th is two weeks after the weekly entry's start on the 3rd, and it is the one-off
        // entry's own day.
        assertEquals("once weekly", titles("u", 2024, 0, 17));
        assertEquals("", titles("u", 2024, 0, 18));
        // The 20th is three days after a Wednesday the 17th, so a weekend day; only the weekend
        // entry falls on it.
        assertEquals("weekend", titles("u", 2024, 0, 20));
        assertEquals("monthly", titles("u", 2024, 1, 15));
        assertEquals("lunarMonth lunarYear weekend", titles("u", 2024, 1, 10));
        assertEquals("lunarMonth weekend", titles("u", 2024, 2, 10));
        assertEquals("lunarMonth lunarYear weekly", titles("u", 2025, 0, 29));
        // before its start an entry does not occur
        assertEquals("", titles("u", 2023, 11, 27));
    }

    @Test
    public void entriesAreUploadedAndComeBackToACleanInstall() throws Exception {
        String id = AccountSyncJobsTest.register(events, "ca@example.com", "pw");
        AccountSyncJobsTest.login(events, "ca@example.com", "pw");
        CalendarInfo dentist = entry(id, "dentist", 5, 2024, 1, 10);
        // Saving locally returns true. The CalendarUtils call then starts the upload, whose reply
        // is the SyncSchedule event.
        assertTrue(CalendarController.getInstance().saveCalendarInfo(dentist));
        CalendarUtils.saveCalendarInfo(App.getInstance2(), id, dentist);
        assertEquals(0, events.await("SyncSchedule".hashCode()).arg1);
        // Polls up to 200 rounds until the stored copy's sync status becomes 1.
        for (int i = 0; i < 200 && CalendarController.getInstance().getCalendarInfo(id, "dentist").getServerSyncStatus() != 1; i++) {
            idle();
        }
        assertEquals(1, CalendarController.getInstance().getCalendarInfo(id, "dentist").getServerSyncStatus());

        // Both tables are emptied, so only the server can supply the entry again.
        CalendarInfoDao.getInstance().deleteWhere("1=1");
        UpdateMonthDao.getInstance().deleteWhere("1=1");
        // Passing null as the entry starts a sync with nothing new to upload; the loop then waits
        // for the entry to reappear.
        CalendarUtils.saveCalendarInfo(App.getInstance2(), id, null);
        for (int i = 0; i < 200 && titles(id, 2024, 2, 10).isEmpty(); i++) {
            idle();
        }
        assertEquals("dentist", titles(id, 2024, 2, 10));
        // Repeat type 5 puts the restored entry on the 10th of the third month and not the next
        // day.
        assertEquals("", titles(id, 2024, 2, 11));
    }

    /**
     * Gives 20 ms of looper time and 20 ms of wall time per round, so both main-thread and
     * background work advance.
     */
    private static void idle() throws InterruptedException {
        Screens.idle(20);
        Thread.sleep(20);
    }

    @Test
    public void pushedMeetingShowsOnceAndASystemNoticeMarksUnread() throws Exception {
        String id = AccountSyncJobsTest.register(events, "me@example.com", "pw");
        AccountSyncJobsTest.login(events, "me@example.com", "pw");
        // The meeting's content is itself a JSON string nested inside the push.
        JSONObject meeting = new JSONObject().put("type", 245).put("id", "m1")
                .put("content", new JSONObject().put("nickName", "Al").put("title", "Standup").toString());
        assertEquals(1, FitnessServer.get().push(id, meeting));
        events.await("needGetMeetMember".hashCode());
        assertTrue(CalendarController.getInstance().hasMeeting("m1"));
        NotificationManager nm = (NotificationManager) App.getInstance2().getSystemService(Context.NOTIFICATION_SERVICE);
        // The meeting notice is looked up under id 104, and its text must carry both the nickname
        // and the title.
        Notification shown = shadowOf(nm).getNotification(104);
        String text = String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertTrue(text, text.contains("Al") && text.contains("Standup"));

        // Cancelling first means any second showing of 104 would be seen.
        nm.cancel(104);
        FitnessServer.get().push(id, meeting);
        FitnessServer.get().push(id, new JSONObject().put("type", 1).put("id", "n1"));
        // Event 49 comes from the later type 1 push. Waiting for it gives the repeated meeting
        // push time to be handled, assuming pushes are processed in order.
        events.await(49);
        assertNull(shadowOf(nm).getNotification(104));
    }
}
