/*
 * Exercises the calendar tab's entry screen and reminders through Robolectric. Entries are made
 * from the tab's arc menu, saved, and checked both in CalendarController and in the alarms held by
 * the shadow AlarmManager. Results from the reminder, repeat and phrase pickers are fed back with
 * receiveResult. Saved reminders' PendingIntents are fired to drive the popup queue, and
 * NumberPickerView wheels are turned with touch events. Each test logs in as its own user id, so
 * the controller's lookups by user see only that test's entries.
 */
package com.sydatix.activity.remember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.LunarCalendar;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.NewMainActivity;
import com.sydatix.datamanager.control.CalendarController;
import com.sydatix.datamanager.entity.CalendarInfo;
import com.sydatix.util.SettingsStore;
import com.sydatix.view.NumberPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

/** The calendar tab's jobs, from the main screen's calendar tab. */
@RunWith(RobolectricTestRunner.class)
public class RememberJobsTest {

    /**
     * Taps the calendar tab, waits 1500 ms and returns the root view of the fragment tagged
     * mRememberFragment, where all tab views are found.
     */
    private static View calendarTab(NewMainActivity main, String user) {
        main.findViewById(R.id.ll_remember).performClick();
        Screens.idle(1500);
        return main.getSupportFragmentManager().findFragmentByTag("mRememberFragment").getView();
    }

    private static NewMainActivity main(String user) {
        SettingsStore.getInstance().setUserId(user);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Screens.idle(1500);
        return main;
    }

    /** The arc menu's task entry opens the entry screen in add mode. */
    private static Activity newTask(NewMainActivity main, View tab) {
        return newEntry(main, tab, 1);
    }

    /** Saves a task of each title, a second apart. */
    private static void saveTasks(NewMainActivity main, View tab, String... titles) throws InterruptedException {
        for (String title : titles) {
            // an entry's id is the second it is made in
            Thread.sleep(1000);
            // Opens a fresh entry screen for each title. The 1000 ms sleep before it means titles
            // saved in a row get ids a second apart.
            Activity set = newTask(main, tab);
            ((EditText) shown(set, R.id.et_title)).setText(title);
            shown(set, R.id.ll_right).performClick();
        }
    }

    /** The arc menu's entry (0 anniversary, 1 task, 2 meeting) opens the entry screen. */
    private static Activity newEntry(NewMainActivity main, View tab, int arcChild) {
        // Opens the arc menu and waits 1000 ms before tapping a child; the child index picks the
        // kind of entry.
        tab.findViewById(R.id.iv_more).performClick();
        Screens.idle(1000);
        ((ViewGroup) tab.findViewById(R.id.arc_layout)).getChildAt(arcChild).performClick();
        return Screens.next(main);
    }

    /** The first view of this id that is on screen (each tab of the entry screen has its own). */
    private static View shown(View root, int id) {
        // Matches only a view that isShown, so among the ids repeated on the entry screen's tabs,
        // the visible one wins. Searches depth-first and returns the first match or null.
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

    private static View shown(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    /**
     * Returns the alarms now scheduled on the shadow AlarmManager; comparing counts before and
     * after shows what a save or delete scheduled or cancelled.
     */
    private static List<ShadowAlarmManager.ScheduledAlarm> alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void taskWithEmptyTitleIsRefusedAndWithTitleSavedWithItsReminder() {
        NewMainActivity main = main("92001");
        Activity set = newTask(main, calendarTab(main, "92001"));
        // Counted first, as alarms may already be scheduled before this test saves.
        int alarmsBefore = alarms(set).size();

        // Saving with no title toasts please_enter_topic and stores nothing.
        shown(set, R.id.ll_right).performClick();
        assertEquals(set.getString(R.string.please_enter_topic), ShadowToast.getTextOfLatestToast());
        assertTrue(CalendarController.getInstance().getUserCalendarInfos("92001").isEmpty());

        ((EditText) shown(set, R.id.et_title)).setText("Dentist");
        shown(set, R.id.ll_right).performClick();
        Screens.idle(500);

        List<CalendarInfo> saved = CalendarController.getInstance().getUserCalendarInfos("92001");
        assertEquals(1, saved.size());
        assertEquals("Dentist", saved.get(0).getTitle());
        // Type 1 is a task, the kind that arc child 1 creates.
        assertEquals(1, saved.get(0).getType());
        // Exactly one new alarm appears: the reminder for the saved task.
        assertEquals(alarmsBefore + 1, alarms(set).size());
    }

    @Test
    public void reminderOptionsChosenComeBackToTheEntry() {
        NewMainActivity main = main("92002");
        Activity set = newTask(main, calendarTab(main, "92002"));
        shown(set, R.id.ll_remind).performClick();
        // Peeked so the same intent can be given to receiveResult below to match the request.
        Intent asked = shadowOf(set).peekNextStartedActivityForResult().intent;
        Activity config = Screens.next(set);
        GridView grid = (GridView) config.findViewById(R.id.gv_config);
        // on time is chosen already: add 5 minutes before, then take on time away
        grid.performItemClick(null, 1, 1);
        // Position 0 turns on time off, so the result carries only the five-minute choice, as the
        // string 5.
        grid.performItemClick(null, 0, 0);
        config.findViewById(R.id.ib_back).performClick();
        Intent result = shadowOf(config).getResultIntent();
        assertEquals("5", result.getStringExtra("remindTime"));
        shadowOf(set).receiveResult(asked, shadowOf(config).getResultCode(), result);

        ((EditText) shown(set, R.id.et_title)).setText("Call");
        shown(set, R.id.ll_right).performClick();
        // The saved entry keeps the remind time the picker returned.
        assertEquals("5", CalendarController.getInstance().getUserCalendarInfos("92002").get(0).getRemindTime());
    }

    @Test
    public void commonPhrasePickedBecomesTheTitle() {
        NewMainActivity main = main("92003");
        Activity set = newTask(main, calendarTab(main, "92003"));
        shown(set, R.id.iv_more).performClick();
        Intent asked = shadowOf(set).peekNextStartedActivityForResult().intent;
        Activity phrases = Screens.next(set);
        GridView grid = (GridView) phrases.findViewById(R.id.gv_config);
        // The expected title is the first phrase of the task array, which the assert shows the
        // grid lists first.
        String first = set.getResources().getStringArray(R.array.item_category_task)[0];
        // The click passes the adapter's own row view rather than null.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        shadowOf(set).receiveResult(asked, shadowOf(phrases).getResultCode(), shadowOf(phrases).getResultIntent());
        assertEquals(first, ((EditText) shown(set, R.id.et_title)).getText().toString());
    }

    @Test
    public void firedRemindersQueueInThePopupAndNextStepsBack() throws Exception {
        NewMainActivity main = main("92004");
        View tab = calendarTab(main, "92004");
        saveTasks(main, tab, "Gym", "Dinner");
        assertEquals(2, CalendarController.getInstance().getUserCalendarInfos("92004").size());
        // One alarm is scheduled for each saved task.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms(main);
        assertEquals(2, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            // Fires each reminder's PendingIntent as the alarm would, idling after each so the
            // popup picks it up.
            alarm.operation.send();
            Screens.idle(0);
        }
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // the alarm sound plays while the popup shows
        assertTrue(App.getInstance2().getRingtone().isPlaying());
        TextView title = (TextView) popup.findViewById(R.id.tv_title);
        String last = title.getText().toString();
        // Closing while another reminder is queued moves to that one: the popup stays up with a
        // different title.
        popup.findViewById(R.id.tv_close).performClick();
        assertTrue(popup.isShowing());
        assertFalse(last.equals(title.getText().toString()));
        popup.findViewById(R.id.tv_close).performClick();
        // The second close empties the queue and dismisses the popup.
        assertFalse(popup.isShowing());
        // and stops once the popup is gone
        Screens.idle(0);
        assertFalse(App.getInstance2().getRingtone().isPlaying());
    }

    @Test
    public void olderReminderWhoseTitleHasACommaShowsItsTitleAfterNext() throws Exception {
        NewMainActivity main = main("92009");
        View tab = calendarTab(main, "92009");
        saveTasks(main, tab, "Lunch, Bob", "Gym");
        List<ShadowAlarmManager.ScheduledAlarm> alarms = new ArrayList<>(alarms(main));
        // the older entry's reminder fires first
        alarms.sort(Comparator.comparing(a -> shadowOf(a.operation).getSavedIntent().getStringExtra("calendarId")));
        // saveTasks makes the calendarIds a second apart, so sorting by them sends the Lunch, Bob
        // alarm first; strings of equal length sort as their numbers do.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            alarm.operation.send();
            Screens.idle(0);
        }
        Dialog popup = ShadowDialog.getLatestDialog();
        // One close steps back to the older reminder, whose full title, comma included, follows
        // the task label.
        popup.findViewById(R.id.tv_close).performClick();
        assertEquals(main.getString(R.string.remember_task) + ": Lunch, Bob",
                ((TextView) popup.findViewById(R.id.tv_title)).getText().toString());
        popup.findViewById(R.id.tv_close).performClick();
        Screens.idle(0);
    }

    /** Turns a wheel one item back, with a finger as the user does. */
    private static void turnBack(NumberPickerView wheel) {
        // Presses at y 100, then drags down 4 px every 100 ms until the selected string changes or
        // y reaches 1000, which is at most 225 moves. Stopping at the first change keeps the turn
        // to one item, and the finger lifts in place 1000 ms later.
        String before = wheel.getCurrentSelectedStr();
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        float y = 100;
        while (before.equals(wheel.getCurrentSelectedStr()) && y < 1000) {
            y += 4;
            t += 100;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        t += 1000;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void lunarMonthlyAnniversaryWhoseDayHasPassedIsRemindedOnTheSameLunarDayNextMonth() {
        NewMainActivity main = main("92005");
        Activity set = newEntry(main, calendarTab(main, "92005"), 0);
        // the date picker: one day back
        shown(set, R.id.lv_select_date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        turnBack((NumberPickerView) picker.findViewById(R.id.picker_day));
        picker.findViewById(R.id.tv_select_confirm).performClick();
        Screens.idle(1000);
        shown(set, R.id.ll_repeat).performClick();
        Intent asked = shadowOf(set).peekNextStartedActivityForResult().intent;
        Activity config = Screens.next(set);
        GridView grid = (GridView) config.findViewById(R.id.gv_config);
        // "every lunar month" is repeat type 5
        grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
        config.findViewById(R.id.ib_back).performClick();
        shadowOf(set).receiveResult(asked, shadowOf(config).getResultCode(), shadowOf(config).getResultIntent());
        ((EditText) shown(set, R.id.et_title)).setText("Offering");
        shown(set, R.id.ll_right).performClick();

        CalendarInfo saved = CalendarController.getInstance().getUserCalendarInfos("92005").get(0);
        // Repeat type 5 is saved, and the entry's start lies in the past.
        assertEquals(5, saved.getRepeatType());
        assertTrue(saved.getStartTime() < System.currentTimeMillis());
        long next = alarms(main).get(0).triggerAtTime;
        // Counts whole days between the start and the first alarm, floored by integer division, so
        // a lunar month of 29 or 30 days with time-of-day differences lands between 28 and 30.
        long days = (next - saved.getStartTime()) / (24 * 3600 * 1000L);
        assertTrue(days >= 28 && days <= 30);
        // Index 2 of solarToLunar's result is compared for the start and the alarm: the lunar day
        // that has to match.
        assertEquals(LunarCalendar.solarToLunar(saved.getStartTime())[2], LunarCalendar.solarToLunar(next)[2]);
    }

    @Test
    public void savedEntryIsReadOnlyAndDeletingItDropsItsReminder() {
        NewMainActivity main = main("92006");
        Activity set = newTask(main, calendarTab(main, "92006"));
        ((EditText) shown(set, R.id.et_title)).setText("Report");
        shown(set, R.id.ll_right).performClick();
        // After saving, the screen stays open with its title field disabled.
        assertFalse(shown(set, R.id.et_title).isEnabled());
        assertEquals(1, alarms(set).size());

        Screens.idle(1000);
        // Delete is tapped after a 1000 ms wait, then confirmed in the dialog.
        shown(set, R.id.ll_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_remove_yes).performClick();
        assertTrue(set.isFinishing());
        // Deleting sets the entry's delete flag to 1 and keeps it in the store, and its alarm is
        // cancelled.
        assertEquals(1, CalendarController.getInstance().getUserCalendarInfos("92006").get(0).getDeleteFlag());
        assertTrue(alarms(set).isEmpty());
    }

    @Test
    public void monthPickedOnTheTitleMovesTheCalendar() {
        NewMainActivity main = main("92007");
        View tab = calendarTab(main, "92007");
        tab.findViewById(R.id.ll_title).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPickerView months = (NumberPickerView) picker.findViewById(R.id.picker_month);
        // Turns the month wheel one month back.
        turnBack(months);
        picker.findViewById(R.id.tv_select_confirm).performClick();
        Screens.idle(1000);
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so its raw value is last month's 1-based number; January's
        // 0 maps to 12 with the year unchanged. In March, MONTH is 2 and the title ends in -02.
        int month = today.get(Calendar.MONTH) == 0 ? 12 : today.get(Calendar.MONTH);
        String title = today.get(Calendar.YEAR) + "-" + (month < 10 ? "0" + month : "" + month);
        assertEquals(title, ((TextView) tab.findViewById(R.id.tv_title)).getText().toString());

        // The today button brings the title back to this month, which is MONTH plus one.
        tab.findViewById(R.id.tv_today).performClick();
        Screens.idle(1000);
        month = today.get(Calendar.MONTH) + 1;
        assertEquals(today.get(Calendar.YEAR) + "-" + (month < 10 ? "0" + month : "" + month),
                ((TextView) tab.findViewById(R.id.tv_title)).getText().toString());
    }
}
