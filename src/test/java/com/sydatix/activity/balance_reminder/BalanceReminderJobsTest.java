/*
 * Opens the balance reminder settings screen directly, picks two times and an amount, and taps
 * save. The test then plays the watch's answer through K3Answers for a balance-reminder struct.
 * The stored settings are read back as JSON from SettingsStore under the content type BleSettings
 * gives for K3. Nothing is stored until the watch answers. A positive answer stores the JSON and
 * closes the screen; a refusal leaves the store empty and the screen open.
 */
package com.sydatix.activity.balance_reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cymetro.bluetoothmanager.entity.BalanceInfo;
import com.cymetro.bluetoothmanager.entity.Send_Balance_Reminder_Struct;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.bluetoothmanager.manager.K3Answers;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.util.SettingsStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The transit-card balance reminder: two daily times and an amount sent to the K3, kept once the
 * watch takes them.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceReminderJobsTest {

    private static String stored() {
        // The key is the content type registered for K3, so these tests read the same slot the
        // screen writes.
        return SettingsStore.getInstance().getBalanceReminder(BleSettings.getInstance().getContentType("K3"));
    }

    private static void watchAnswers(boolean ok) {
        // The boolean decides whether the watch takes or refuses the settings; the idle lets the
        // screen react on the main looper.
        K3Answers.answer(new Send_Balance_Reminder_Struct(new BalanceInfo(new byte[6], 0)), ok);
        Screens.idle(100);
    }

    @Test
    public void timesAndAmountAreSentAndKeptOnTheWatchsAnswer() throws Exception {
        ActivityBalanceReminderSettings settings = Robolectric.buildActivity(ActivityBalanceReminderSettings.class)
                .setup().get();
        // the first time: 07:30 from the time selector
        settings.findViewById(R.id.timer1).performClick();
        // Peeking leaves the start queued for Screens.next; the intent is kept so the result can
        // be delivered against it.
        Intent asked = shadowOf(settings).peekNextStartedActivityForResult().intent;
        ActivityRemindTimeSelector selector = (ActivityRemindTimeSelector) Screens.next(settings);
        // With nothing stored yet, the selector opens at 09:00.
        assertEquals("09:00", asked.getStringExtra("currentTime"));
        // The hour and minute listeners are driven directly, as a scroll to 07 and 30 would.
        new HourSelectListener(selector).onItemSelected("07");
        new MinuteSelectListener(selector).onItemSelected("30");
        Screens.idle(600); // the title bar drops taps within 500 ms of the last one (the clock starts at 0)
        selector.findViewById(com.cymetro.common.R.id.base_right_imgBtn).performClick();
        assertTrue(selector.isFinishing());
        // Robolectric does not deliver activity results by itself; this hands the selector's
        // result code and intent back to the settings screen.
        shadowOf(settings).receiveResult(asked, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        assertEquals("07:30", ((TextView) settings.findViewById(R.id.tv_alarm_time1)).getText().toString());
        // the second time off, the amount 20
        settings.findViewById(R.id.sw_alarm_acvited2).performClick();
        // The amount 20 arrives through the goal picker's callback.
        settings.onGoalSelected("20", 21);

        settings.findViewById(R.id.tv_save).performClick();
        Screens.idle(100);
        // Right after save the store is still empty, because it waits for the watch's answer.
        assertEquals("", stored());
        watchAnswers(true);

        // Hour and minute are stored as two-digit strings; each time's status is 1 for on and 0
        // for off, and the amount is an integer.
        JSONObject json = new JSONObject(stored());
        assertEquals("07", json.getString("timeHour_one"));
        assertEquals("30", json.getString("timeMinute_one"));
        assertEquals(1, json.getInt("timeStatue_one"));
        assertEquals(0, json.getInt("timeStatue_two"));
        assertEquals(20, json.getInt("reMoney"));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void refusedSettingsAreNotKeptAndTheScreenStays() {
        Activity settings = Robolectric.buildActivity(ActivityBalanceReminderSettings.class).setup().get();
        // Saving with the defaults, then a refusal.
        settings.findViewById(R.id.tv_save).performClick();
        watchAnswers(false);
        assertEquals("", stored());
        assertFalse(settings.isFinishing());
    }
}
