/*
 * Runs the account flows against FitnessServer: register through ServerApi, log in through
 * XmppConnectionService, and log out through App. Results arrive as EventMessages on EventPoster.
 * Events collects them from any thread, and await polls until a match appears or 15 s pass,
 * removing the match so it cannot be consumed twice. register and login are static so
 * CalendarJobsTest can reuse them with its own Events. @Before subscribes and @After unsubscribes
 * and logs out, so no session carries into the next test.
 */
package com.sydatix.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import static org.junit.Assert.assertTrue;

import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.sydatix.App;
import com.sydatix.Screens;
import com.sydatix.datamanager.entity.DaySummary;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.datamanager.network.xmpp.XmppConnectionService;
import com.sydatix.datamanager.network.xmpp.iq.VCardIQ;
import com.sydatix.datamanager.sql.Dao.UserInfoDao;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import stubserver.FitnessServer;

/** The account jobs of the data layer against the server stand-in: register, log in, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncJobsTest {

    /** The replies and states the app posts on its event bus. */
    public static class Events {
        /**
         * Guarded by synchronized in both onEvent and await, since events may be posted from
         * threads other than the test's.
         */
        final List<EventMessage> got = new ArrayList<EventMessage>();

        public void onEvent(EventMessage m) {
            synchronized (got) {
                got.add(m);
            }
        }

        EventMessage await(int what) {
            return await(what, null);
        }

        /** The first event of this kind (whose obj holds the given text, if any) within 15 s. */
        EventMessage await(int what, Object obj) {
            // Uses wall-clock time because replies come from network threads. Screens.idle runs
            // main-looper work, while the sleep gives those threads real time.
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end) {
                synchronized (got) {
                    for (EventMessage m : got) {
                        // A non-null obj matches by substring of the event's text. For example,
                        // await(100002, 100006) takes the first 100002 event whose obj prints with
                        // "100006" in it.
                        if (m.what == what && (obj == null || String.valueOf(m.obj).contains(obj.toString()))) {
                            // Removing during the for-each does not throw because the method
                            // returns at once.
                            got.remove(m);
                            return m;
                        }
                    }
                }
                Screens.idle(20);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            throw new AssertionError("no event " + what + " " + obj);
        }
    }

    private final Events events = new Events();

    @Before
    public void listen() {
        EventPoster.register(events);
    }

    @After
    public void stop() {
        EventPoster.unregister(events);
        // Logging out here keeps a session from one test from carrying into the next.
        XmppConnectionService.instance.logout();
    }

    static String register(Events events, String email, String password) throws Exception {
        ServerApi.registerUser(App.getInstance2(), "", email, "nick", password, "", null);
        // The reply event is keyed by the hash of "regist". An arg1 of 0 is the success the test
        // needs, and obj holds JSON whose userName is returned and used later as the user id.
        EventMessage reply = events.await("regist".hashCode());
        assertEquals(0, reply.arg1);
        return new JSONObject(reply.obj.toString()).getString("userName");
    }

    static UserInfo login(Events events, String name, String password) {
        XmppConnectionService.instance.login2(name, password);
        // Login is complete once the vCard event arrives, and its obj is the logged-in UserInfo.
        return (UserInfo) events.await(VCardIQ.vcardNamespace.hashCode()).obj;
    }

    @Test
    public void registerLogInAndOut() throws Exception {
        String id = register(events, "ann@example.com", "pw1");
        UserInfo user = login(events, "ann@example.com", "pw1");
        assertEquals(id, user.getUserId());
        assertEquals(id, App.currentUserId());
        assertEquals("nick", UserInfoDao.getInstance().findByUserId(id).getNickName());
        assertTrue(XmppConnectionService.instance.isLoggedIn());
        // logged in, the session is kept alive by a repeating ping alarm
        ShadowAlarmManager alarms = shadowOf((AlarmManager) App.getInstance2().getSystemService(Context.ALARM_SERVICE));
        assertNotNull(alarms.peekNextScheduledAlarm());

        App.getInstance2().logout();
        assertEquals("", App.currentUserId());
        assertFalse(XmppConnectionService.instance.isLoggedIn());
        // Logging out also removes the ping alarm.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void aLoginElsewhereLogsThisPhoneOut() throws Exception {
        register(events, "el@example.com", "pw4");
        login(events, "el@example.com", "pw4");
        ConnectionConfiguration config = new ConnectionConfiguration(FitnessServer.HOST, FitnessServer.get().xmppPort());
        XMPPTCPConnection otherPhone = new XMPPTCPConnection(config);
        otherPhone.connect();
        // A second connection logs into the same account. The loop then waits up to 200 rounds of
        // 20 ms idle plus 20 ms sleep, about 8 s, for this phone's user id to clear.
        otherPhone.login("el@example.com", "pw4", "SportWirstlet");
        for (int i = 0; i < 200 && !App.currentUserId().isEmpty(); i++) {
            Screens.idle(20);
            Thread.sleep(20);
        }
        otherPhone.disconnect();
        assertEquals("", App.currentUserId());
        assertFalse(XmppConnectionService.instance.isLoggedIn());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        register(events, "bo@example.com", "pw2");
        XmppConnectionService.instance.login2("bo@example.com", "nope");
        // Waits for a 100002 event whose obj mentions 100006.
        events.await(100002, 100006);
        assertFalse(XmppConnectionService.instance.isLoggedIn());
        assertEquals("", App.currentUserId());
    }

    @Test
    public void goalsAndDevicesComeBackOnAFreshLogin() throws Exception {
        String id = register(events, "cy@example.com", "pw3");
        login(events, "cy@example.com", "pw3");
        new DaySummary(App.getInstance2(), null).setStepsGoals(12345);
        assertEquals(12345, App.getCurrentUser().getStepsGoals());
        // Each server update is matched by the field name in the event's text, and arg1 0 means it
        // was accepted.
        assertEquals(0, events.await("updateUserInfo".hashCode(), "stepsGoals").arg1);
        ServerApi.updateDevOwnedQuiet(App.getInstance2(), 3);
        assertEquals(0, events.await("updateUserInfo".hashCode(), "devOwned").arg1);

        // a clean install: nothing of the user kept on the phone
        App.getInstance2().logout();
        // Deleting the local row means the next login can get the goal and device count only from
        // the server.
        UserInfoDao.getInstance().delete(UserInfoDao.getInstance().findByUserId(id));
        assertNull(UserInfoDao.getInstance().findByUserId(id));
        login(events, "cy@example.com", "pw3");
        UserInfo back = UserInfoDao.getInstance().findByUserId(id);
        assertEquals(12345, back.getStepsGoals());
        assertEquals(3, back.getDevOwned());
    }

    @Test
    public void aNewerLocalLntPhoneReachesTheServerOnSync() throws Exception {
        String id = register(events, "di@example.com", "pw5");
        UserInfo user = login(events, "di@example.com", "pw5");
        user.setLntUserPhone("13800138000");
        // Stamping the update time now makes the local value newer, and the next login's sync is
        // expected to upload it.
        user.setLntUserPhoneUpdateTime(System.currentTimeMillis());
        App.getInstance2().saveUserInfo(user);
        App.getInstance2().logout();
        login(events, "di@example.com", "pw5");
        assertEquals(0, events.await("updateUserInfo".hashCode(), "lntUserPhone").arg1);

        // a clean install takes the phone from the server
        App.getInstance2().logout();
        UserInfoDao.getInstance().delete(UserInfoDao.getInstance().findByUserId(id));
        login(events, "di@example.com", "pw5");
        assertEquals("13800138000", UserInfoDao.getInstance().findByUserId(id).getLntUserPhone());
    }
}
