/*
 * Drives the settings singleton, the reminder scheduler, the push-message listener and the crash
 * reporter under Robolectric, then reads what they did from Android's shadows: preferences
 * reloaded after a simulated restart, the alarm held by the shadow AlarmManager, notifications in
 * the shadow NotificationManager and the report file in external cache. The restart helper clears
 * both the platform's preference cache and the store's singleton, so a later read has to come from
 * the files. Each reminder assertion checks the single alarm the scheduler left pending.
 */
package com.sydatix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.QueuedWork;
import android.content.Context;

import com.cymetro.common.support.Reporter;
import com.cymetro.common.util.StorageUtils;
import com.sydatix.R;
import com.sydatix.datamanager.entity.CalendarInfo;
import com.sydatix.datamanager.network.xmpp.b.MessagePacketListener;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.security.Permission;
import java.util.Calendar;

/**
 * The shared helpers' jobs: the settings store, reminder alarms, notifications and crash capture.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilJobsTest {

    /** The process ends (pending writes reach the files) and the next one starts from them. */
    private static void restart() {
        // Blocks until writes queued by apply() are on disk; clearing the cache before that could
        // lose values that were never written.
        QueuedWork.waitToFinish();
        // Emptying the base context class's static preference cache makes the next
        // getSharedPreferences read the XML files again instead of the in-memory maps.
        ReflectionHelpers.setStaticField(RuntimeEnvironment.getApplication().getBaseContext().getClass(),
                "sSharedPrefsCache", null);
        // With the singleton field nulled, getInstance builds a fresh store that reopens its
        // preferences.
        ReflectionHelpers.setStaticField(SettingsStore.class, "instance", null);
    }

    @Test
    public void settingsAreReadBackUnderTheirKeysAfterARestart() {
        // Starts from a cleared state so a cached store or values from an earlier test do not
        // carry in.
        restart();
        SettingsStore.getInstance().setSmsSerialNumber(2);
        SettingsStore.getInstance().setBalanceReminder("AA:BB", "{\"reMoney\":20}");
        // This second restart is what proves persistence, because both reads below reload from the
        // files.
        restart();

        assertEquals(2, SettingsStore.getInstance().getSmsSerialNumber());
        assertEquals("{\"reMoney\":20}", SettingsStore.getInstance().getBalanceReminder("AA:BB"));
        // An address with nothing stored reads back as the empty string, not null.
        assertEquals("", SettingsStore.getInstance().getBalanceReminder("CC:DD"));
    }

    /**
     * Builds the minimal event the scheduler needs: fixed user and calendar ids, a start time, a
     * comma list of minutes before the start, and a repeat type (0, 1 and 4 are used below).
     */
    private static CalendarInfo event(long start, String remind, int repeat) {
        CalendarInfo info = new CalendarInfo();
        info.setUserId("u1");
        info.setCalendarId("c1");
        info.setStartTime(start);
        info.setRemindTime(remind);
        info.setRepeatType(repeat);
        return info;
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void reminderAlarmIsHeldAtTheEarliestComingReminderAndCancelled() {
        // Two hours ahead, so both reminders (30 and 10 minutes before the start) are still in the
        // future.
        long start = System.currentTimeMillis() + 2 * 3600 * 1000L;
        CalendarInfo meeting = event(start, "30,10", 0);
        CalendarUtils.scheduleReminder(meeting);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // The earlier of the two reminders wins: start minus 1,800,000 ms, passed through the same
        // truncateSeconds the scheduler applies.
        assertEquals(CalendarUtils.truncateSeconds(start - 30 * 60 * 1000L), alarm.getTriggerAtMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());

        CalendarUtils.cancelReminder(meeting);
        // After cancelReminder for the same event, the shadow holds no alarm at all.
        assertNull(alarms().getNextScheduledAlarm());

        // past one-off reminders are not set; a daily one comes back at its time of day
        CalendarUtils.scheduleReminder(event(System.currentTimeMillis() - 3600 * 1000L, "0", 0));
        // A one-off event an hour ago with a zero-minute reminder gives a trigger in the past, so
        // nothing is set.
        assertNull(alarms().getNextScheduledAlarm());
        // Yesterday at 23:59 with daily repeat: the next ring is today at 23:59, which is
        // yesterday's truncated time plus 86,400,000 ms.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 23);
        yesterday.set(Calendar.MINUTE, 59);
        CalendarUtils.scheduleReminder(event(yesterday.getTimeInMillis(), "0", 1));
        long next = alarms().getNextScheduledAlarm().getTriggerAtMs();
        assertEquals(CalendarUtils.truncateSeconds(yesterday.getTimeInMillis()) + 24 * 3600 * 1000L, next);
    }

    @Test
    public void yearlyReminderRingsOnThisYearsDayWhileItIsStillAhead() {
        // Now plus one hour; the event is placed exactly one year before that, so this year's
        // occurrence is still an hour ahead.
        Calendar thisYear = Calendar.getInstance();
        thisYear.add(Calendar.HOUR_OF_DAY, 1);
        Calendar firstYear = (Calendar) thisYear.clone();
        firstYear.add(Calendar.YEAR, -1);
        CalendarUtils.scheduleReminder(event(firstYear.getTimeInMillis(), "0", 4));
        assertEquals(CalendarUtils.truncateSeconds(thisYear.getTimeInMillis()), alarms().getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void meetingPushShowsOneNotificationPerMessage() {
        Message push = new Message();
        // The content field is itself a JSON string carrying the nickname and the title used in
        // the notice text.
        push.setBody("{\"type\":245,\"id\":\"m1\",\"content\":\"{\\\"nickName\\\":\\\"Ann\\\",\\\"title\\\":\\\"Standup\\\"}\"}");
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The count is taken first so that notifications left by other tests do not affect the
        // comparison.
        int before = shadowOf(manager).getAllNotifications().size();
        new MessagePacketListener().processPacket(push);
        // The same message, with the same id, is delivered a second time; the count below must
        // still rise by one.
        new MessagePacketListener().processPacket(push);

        assertEquals(before + 1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getNotification(104);
        // The notice text is meeting_add_notice with the nickname first and the title second, both
        // taken from the inner JSON.
        assertEquals(String.format(app.getString(R.string.meeting_add_notice), "Ann", "Standup"),
                shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.app_name), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /** Lets the test JVM live on when the crash handler ends "the process". */
    static class NoExit extends SecurityManager {
        /**
         * Allows every other permission, so installing this manager blocks only exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // Turns System.exit in the crashing thread into an exception that ends only that
            // thread.
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void crashIsWrittenToTheErrorFolder() throws Exception {
        // Both are saved so the finally block can restore them; otherwise later tests in the same
        // JVM would keep the reporter's handler and NoExit.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        SecurityManager security = System.getSecurityManager();
        // Installs the default uncaught-exception handler that writes the report; the finally
        // block later replaces it with the saved one.
        Reporter.init(RuntimeEnvironment.getApplication(), true, R.string.program_errer);
        System.setSecurityManager(new NoExit());
        try {
            Thread crashing = new Thread(new Runnable() {
                public void run() {
                    throw new IllegalStateException("band frame out of range");
                }
            });
            crashing.start();
            // The join is capped at 10 s, so a stuck handler cannot hang the test.
            crashing.join(10000);
        } finally {
            System.setSecurityManager(security);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        File[] reports = StorageUtils.getExternalCacheFile("error").listFiles();
        assertEquals(1, reports.length);
        String text = new String(java.nio.file.Files.readAllBytes(reports[0].toPath()), "UTF-8");
        // The report opens with the exception's toString and also carries device fields such as
        // MODEL=.
        assertTrue(text.startsWith("java.lang.IllegalStateException: band frame out of range"));
        assertTrue(text.contains("MODEL="));
    }
}
