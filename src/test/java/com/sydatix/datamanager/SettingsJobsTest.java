/*
 * Covers two settings stores that are merged with the server by update time, plus the home page's
 * DaySummary. Alarms saved while logged out carry a newer update time, are uploaded at the next
 * login and return from the server after the local rows are wiped. Watch defaults created at the
 * first login are uploaded at the second and come back unchanged. The last test saves a band
 * record for today and polls DaySummary until it shows the record's totals.
 */
package com.sydatix.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cymetro.bluetoothmanager.entity.Sport_Info_Struct_K3;
import com.cymetro.common.event.EventPoster;
import com.cymetro.common.util.ConfigBuilder;
import com.cymetro.common.util.DateUtils;
import com.sydatix.App;
import com.sydatix.Screens;
import com.sydatix.activity.history.ChartPeriod;
import com.sydatix.datamanager.control.K3SettingController;
import com.sydatix.datamanager.control.SettingController;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.entity.DaySummary;
import com.sydatix.datamanager.entity.K3DevSport;
import com.sydatix.datamanager.entity.SettingEntity;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.datamanager.network.xmpp.XmppConnectionService;
import com.sydatix.datamanager.sql.Dao.K3SettingEntityDao;
import com.sydatix.datamanager.sql.Dao.SettingEntityDao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings stores (merged with the server by update time) and the home page's day model. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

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

    private static int firstAlarmHour(String userId) throws Exception {
        String alarm = SettingController.getInstance().getSetting(userId).getAlarm();
        // Reads the hour of the first alarm in the stored alarm JSON's alarmInfo array.
        return new JSONObject(alarm).getJSONArray("alarmInfo").getJSONObject(0).getInt("hour");
    }

    /** Saves the alarms as the alarm list does once the band took them; uploads them if asked. */
    private static void saveAlarms(String userId, int hour, boolean upload) throws Exception {
        // A single alarm at hour:30.
        JSONArray alarms = new JSONArray().put(new JSONObject().put("hour", hour).put("minute", 30));
        if (upload) {
            // The upload uses the same array, and only when asked; with upload false the change
            // stays local.
            ServerApi.uploadAlarmInfo(App.getInstance2(), alarms);
        }
        SettingEntity setting = SettingController.getInstance().getSetting(userId);
        // The JSON's own updateTime is 0; the time that counts for merging is set on the entity
        // just below.
        setting.setAlarm(new ConfigBuilder().put("alarmInfo", alarms).put("updateTime", 0).build().toString());
        setting.setAlarmUpdateTime(DateUtils.currentMillis());
        SettingController.getInstance().saveSetting(setting);
    }

    @Test
    public void alarmsEditedOfflineAreUploadedAtLoginAndRestoredOnACleanInstall() throws Exception {
        String id = AccountSyncJobsTest.register(events, "se@example.com", "pw");
        AccountSyncJobsTest.login(events, "se@example.com", "pw");
        saveAlarms(id, 7, true);
        // The upload's reply carries the server's timeLastUpdate, which the local copy should take
        // over.
        long serverTime = new JSONObject(events.await("updateUserInfo".hashCode(), "alarmInfo").obj.toString())
                .getLong("timeLastUpdate");
        // Polls at most 100 times, 20 ms of looper time and 20 ms of real time each, until the
        // local update time equals the server's.
        for (int i = 0; i < 100 && SettingController.getInstance().getSetting(id).getAlarmUpdateTime() != serverTime; i++) {
            Screens.idle(20);
            Thread.sleep(20);
        }
        // the local copy carries the server's time of the upload
        assertEquals(serverTime, SettingController.getInstance().getSetting(id).getAlarmUpdateTime());

        App.getInstance2().logout();
        // Saved while logged out and not uploaded: the local alarm (8) now has a newer update time
        // than the server copy (7).
        saveAlarms(id, 8, false);
        AccountSyncJobsTest.login(events, "se@example.com", "pw");
        // Login uploads the newer local alarm; the test waits for that reply before reading.
        events.await("updateUserInfo".hashCode(), "alarmInfo");
        assertEquals(8, firstAlarmHour(id));

        App.getInstance2().logout();
        // Wipes every settings row and confirms it is gone, so 8 can only come back from the
        // server.
        SettingEntityDao.getInstance().deleteWhere("1=1");
        assertNull(SettingEntityDao.getInstance().findByUserId(id));
        AccountSyncJobsTest.login(events, "se@example.com", "pw");
        assertEquals(8, firstAlarmHour(id));
    }

    @Test
    public void watchSettingsMadeAtFirstLoginReachTheServerAndComeBack() throws Exception {
        String id = AccountSyncJobsTest.register(events, "k3@example.com", "pw");
        AccountSyncJobsTest.login(events, "k3@example.com", "pw");
        // the server has none yet: the watch's defaults are made here
        String defaults = K3SettingController.getInstance().getK3Setting(id).getSetting();
        // More than 2 characters rules out an empty "{}" or "[]".
        assertTrue(defaults.length() > 2);

        App.getInstance2().logout();
        AccountSyncJobsTest.login(events, "k3@example.com", "pw");
        // The second login uploads the defaults made at the first; arg1 of 0 is taken as success.
        assertEquals(0, events.await("updateUserSetting".hashCode()).arg1);

        App.getInstance2().logout();
        // Removes the local watch settings, so the third login must restore them from the server.
        K3SettingEntityDao.getInstance().deleteWhere("1=1");
        AccountSyncJobsTest.login(events, "k3@example.com", "pw");
        String back = K3SettingController.getInstance().getK3Setting(id).getSetting();
        // Both strings are parsed and re-serialized through JSONObject, so spacing differences in
        // the server's copy don't count.
        assertEquals(new JSONObject(defaults).toString(), new JSONObject(back).toString());
    }

    @Test
    public void homePageDayShowsTheBandsLatestTotals() throws Exception {
        // A day model with no second argument, pointed at today through
        // ChartPeriod.DAY.getTime(0).
        DaySummary today = new DaySummary(App.getInstance2(), null);
        today.setTime(ChartPeriod.DAY.getTime(0));
        // A minute ago, but never before today's start, so the record still falls on today even
        // just after midnight.
        long time = Math.max(System.currentTimeMillis() - 60000, ChartPeriod.DAY.getTime(0));
        // 900 steps and 700 distance; the last two fields are 40 and 59.
        HistoryProxyRegistry.getSportProxy().save(new K3DevSport(new Sport_Info_Struct_K3((byte) 1, time, 900, 700, 40, 59)));
        int steps = 0;
        // Polls at most 100 times until the model's step count shows 900.
        for (int i = 0; i < 100 && steps != 900; i++) {
            Screens.idle(100);
            Thread.sleep(20);
            steps = today.getDevStep();
        }
        assertEquals(900, steps);
        assertEquals(700, today.getDev_distance());
        // under a minute of activity still shows as one
        assertEquals(1, today.getDev_activeTime());
    }
}
