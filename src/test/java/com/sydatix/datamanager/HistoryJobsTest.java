/*
 * Drives the sport and mixed-sport history proxies against a registered, logged-in account.
 * Records are saved through a proxy, and the tests then poll its day or week summary until the
 * background work shows the expected totals. Each test then wipes the local table and its
 * UpdateTimeDao rows and calls HistoryProxyRegistry.refreshAll, so the totals can only come back
 * from the server copy. Events from the shared AccountSyncJobsTest.Events collector are registered
 * before each test and unregistered after it.
 */
package com.sydatix.datamanager;

import static org.junit.Assert.assertEquals;

import com.cymetro.bluetoothmanager.entity.Mix_sport_Struct;
import com.cymetro.bluetoothmanager.entity.Sport_Info_Struct_K3;
import com.cymetro.common.event.EventPoster;
import com.cymetro.common.util.DateUtils;
import com.sydatix.Screens;
import com.sydatix.activity.history.ChartPeriod;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.control.historyproxy.MixSportHistoryProxy;
import com.sydatix.datamanager.control.historyproxy.SportHistoryProxy;
import com.sydatix.datamanager.entity.CounterSummary;
import com.sydatix.datamanager.entity.K3DevSport;
import com.sydatix.datamanager.entity.MixSportData;
import com.sydatix.datamanager.network.xmpp.XmppConnectionService;
import com.sydatix.datamanager.sql.Dao.K3DevSportDao;
import com.sydatix.datamanager.sql.Dao.MixSportDataDao;
import com.sydatix.datamanager.sql.Dao.UpdateTimeDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** History cache and sync: records from the bracelet, summed per day, uploaded and downloaded. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {

    /**
     * Collects posted events so AccountSyncJobsTest.register and login can wait for their replies;
     * it is registered in listen and unregistered in stop.
     */
    private final AccountSyncJobsTest.Events events = new AccountSyncJobsTest.Events();

    @Before
    public void listen() {
        EventPoster.register(events);
    }

    @After
    public void stop() {
        EventPoster.unregister(events);
        // Ends the XMPP session so the next test starts logged out and can register a fresh
        // account.
        XmppConnectionService.instance.logout();
    }

    /** The steps the history screens read (a day or a week), once they reach the expected value. */
    private static int steps(SportHistoryProxy proxy, long start, boolean week, int expected) throws InterruptedException {
        // Starts at -1 so the loop runs at least once, even when the expected value is 0.
        int steps = -1;
        // Polls at most 300 times, stopping as soon as the summary reads the expected value.
        for (int i = 0; i < 300 && steps != expected; i++) {
            // Advances the main looper by 100 ms and then sleeps 20 ms of real time, so both
            // posted work and background threads can finish the proxy's reload.
            Screens.idle(100);
            Thread.sleep(20);
            Object summary = week ? proxy.getWeekSummary(HistoryJobsTest.class, start)
                    : proxy.getDaySummary(HistoryJobsTest.class, start);
            // Both summary calls are cast to K3DevSport, the type this proxy hands back.
            steps = ((K3DevSport) summary).getStep();
        }
        // Returns the last value read even when it never matched, so the caller's assertEquals
        // reports the actual figure.
        return steps;
    }

    private static K3DevSport record(long time, int steps) {
        // The other fields are derived from the step count; for 100 steps the record holds 100,
        // 100, 5 and 50.
        return new K3DevSport(new Sport_Info_Struct_K3((byte) 1, time, steps, steps, steps / 20, steps / 2));
    }

    @Test
    public void sportIsSummedUploadedAndDownloadedIntoACleanDatabase() throws Exception {
        AccountSyncJobsTest.register(events, "hi@example.com", "pw");
        AccountSyncJobsTest.login(events, "hi@example.com", "pw");
        Calendar c = Calendar.getInstance();
        // Goes back two weeks, then moves to that week's Wednesday at 10:00, so all three records
        // fall on past days.
        c.add(Calendar.WEEK_OF_YEAR, -2);
        c.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        c.set(Calendar.HOUR_OF_DAY, 10);
        SportHistoryProxy proxy = HistoryProxyRegistry.getSportProxy();
        // the band reports the day's running totals: the day shows the latest, the week sums the days
        K3DevSport wednesday = record(c.getTimeInMillis(), 100);
        proxy.save(wednesday);
        // One hour later on the same day: the band's running total has grown to 350.
        proxy.save(record(c.getTimeInMillis() + 3600000L, 350));
        // Exactly one day later: a new day whose total starts again at 200.
        proxy.save(record(c.getTimeInMillis() + 86400000L, 200));
        // Normalises the record's day to its midnight, the key the day summary is read by.
        long day = DateUtils.startOfDayMillis(wednesday.getTime().getDayStart());
        long week = ChartPeriod.WEEK.floorTime(day);
        // The day shows only its latest running total: 350, not 100 + 350.
        assertEquals(350, steps(proxy, day, false, 350));
        // The week sums each day's latest total: 350 + 200 = 550.
        assertEquals(550, steps(proxy, week, true, 550));

        // a clean install: no rows, no sync stamps, nothing cached
        K3DevSportDao.getInstance().deleteWhere("1=1");
        // With the sync stamps removed as well, the refresh has no record of an earlier download
        // to start from.
        UpdateTimeDao.getInstance().deleteWhere("1=1");
        HistoryProxyRegistry.refreshAll();
        assertEquals(550, steps(proxy, week, true, 550));
        // All three saved records come back as rows, not only the two that make up the totals.
        assertEquals(3, K3DevSportDao.getInstance().queryList("1=1").size());
    }

    private static Mix_sport_Struct workout(int type, long start, int minutes, int calories) {
        Mix_sport_Struct s = new Mix_sport_Struct();
        s.setSportType(type);
        s.setStartTime(start);
        // The duration is stored in seconds: 30 minutes becomes 1800.
        s.setDuration(minutes * 60);
        s.setCalories(calories);
        s.setCount(10);
        return s;
    }

    /** The day's mixed-sport summary once it holds the expected number of activities. */
    private static CounterSummary workouts(MixSportHistoryProxy proxy, long day, int expected) throws InterruptedException {
        CounterSummary summary = null;
        // A null summary keeps the loop going just as a wrong count does, up to 300 tries.
        for (int i = 0; i < 300 && (summary == null || summary.getCountA() != expected); i++) {
            Screens.idle(100);
            Thread.sleep(20);
            summary = (CounterSummary) proxy.getDaySummary(HistoryJobsTest.class, day);
        }
        return summary;
    }

    @Test
    public void mixedSportAddsUpTheDaysActivitiesAndComesBackAfterACleanInstall() throws Exception {
        AccountSyncJobsTest.register(events, "mx@example.com", "pw");
        AccountSyncJobsTest.login(events, "mx@example.com", "pw");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -3);
        c.set(Calendar.HOUR_OF_DAY, 8);
        MixSportHistoryProxy proxy = HistoryProxyRegistry.getMixSportProxy();
        // Type 3, 08:00 three days ago, 30 minutes and 250 kcal.
        MixSportData swim = new MixSportData(workout(3, c.getTimeInMillis(), 30, 250));
        proxy.save(swim);
        // Type 5, two hours later on the same day, 20 minutes and 150 kcal.
        proxy.save(new MixSportData(workout(5, c.getTimeInMillis() + 7200000L, 20, 150)));
        long day = DateUtils.startOfDayMillis(swim.getTime().getDayStart());
        // getCountA is waited on as the number of activities of the day: 2 here.
        CounterSummary summary = workouts(proxy, day, 2);
        // Calories add up: 250 + 150 = 400.
        assertEquals(400, summary.getCountD());
        // Durations add up in seconds: (30 + 20) × 60 = 3000.
        assertEquals(50 * 60, summary.getCountC());

        // Removes every workout row and then every sync stamp, as on a fresh install.
        MixSportDataDao.getInstance().deleteWhere("1=1");
        UpdateTimeDao.getInstance().deleteWhere("1=1");
        HistoryProxyRegistry.refreshAll();
        // Reads the day back after the refresh; the 400 kcal can only come from the server.
        assertEquals(400, workouts(proxy, day, 2).getCountD());
    }
}
