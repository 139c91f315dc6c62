/*
 * Checks the phone's NFC query screen against a simulated card that is kept in static fields and
 * rebuilt before each test. Each test opens NfcQueryActivity with a query type and delivers a tap
 * intent. It then either checks the reader's first result, or posts a reply straight onto the
 * screen's private handler and checks what the static callbacks receive. The callbacks and card
 * state are static, so setUp must reset them before every test.
 */
package com.evvonix.rechargelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Looper;

import com.evvonix.nfc.CardStandIn;
import com.evvonix.rechargelibrary.flow.QueryCallback;
import com.evvonix.rechargelibrary.flow.ResponseCallback;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Offline balance and records read over the phone's NFC from the card stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardStandIn.class)
public class NfcQueryTest {

    /**
     * Filled by the balance callback as amount, card number and extra info, in that order, so
     * tests can assert on what was handed over.
     */
    private final String[] balance = new String[3];

    @Before
    public void setUp() {
        // Both the NFC hardware flag and the package-manager feature are turned on, so the
        // screen's NFC support check passes.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        // Clears a cached holder left by an earlier test, so each test starts from fresh
        // preferences.
        NfcCardHelper.prefsHolder = null;
        // The simulated card is static and shared, so it is replaced each time; earlier tests'
        // apps, files and queued replies must not leak in.
        CardStandIn.card = new CardStandIn.Card();
        CardStandIn.card.apps.put("DDF1", "6F00");
        CardStandIn.card.apps.put("5041592E41505059", "6F00");
        CardStandIn.card.apps.put("ADF3", "6F00");
        // Contents for file 21 under DDF1; the balance test expects its middle 16 digits back as
        // the card number.
        CardStandIn.card.files.put("DDF1/21", "0102030405060708" + "5100001234567890" + "20250101");
        // Stored as 1250 and expected back as "12.50", so the screen reports the value with two
        // decimals (1250 / 100).
        CardStandIn.card.balance.put("ADF3", 1250);
        // A static hook on the activity; a callback left from another test would otherwise receive
        // this test's results.
        NfcQueryActivity.callback = new ResponseCallback() {
            @Override
            public void onResponse(String protocol, String amount, String number, String info) {
                balance[0] = amount;
                balance[1] = number;
                balance[2] = info;
            }
        };
    }

    /**
     * Builds the activity with the given queryType extra. The adapter is enabled before setup()
     * runs the lifecycle, so the screen finds NFC on when it starts.
     */
    private ActivityController<NfcQueryActivity> open(String type) {
        Intent intent = new Intent().putExtra("queryType", type);
        ActivityController<NfcQueryActivity> c = Robolectric.buildActivity(NfcQueryActivity.class, intent);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        return c.setup();
    }

    private static Intent tap() {
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, CardStandIn.tag());
    }

    /** The tap: the reader stops at its first hidden read command (3045); once a read card is
     * reported, the screen reads number and balance with its own APDUs and hands them over. */
    @Test
    public void balanceIsReadFromTheTappedCard() {
        ActivityController<NfcQueryActivity> c = open("balance");
        NfcQueryActivity a = c.get();
        c.newIntent(tap());
        // Runs the work posted to the main looper, so the reader's result and its toast exist
        // before the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(com.evvonix.nfc.result.ResultCode._3045.getMessage(), ShadowToast.getTextOfLatestToast());

        // The handler is private, so it is fetched by reflection to inject the reply that would
        // otherwise arrive from the card read.
        Handler handler = ReflectionHelpers.getField(a, "balanceHandler");
        handler.obtainMessage(0, "responseCode=9000&responseMsg=x").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12.50", balance[0]);
        assertEquals("5100001234567890", balance[1]);
        assertEquals(null, balance[2]);
        assertTrue(a.isFinishing());
        assertTrue(CardStandIn.sent.contains("805C000204"));
    }

    /** Sets the query's result callback to one that keeps each record list or error it gets. */
    private static List<Object> collectResults() {
        final List<Object> got = new ArrayList<Object>();
        NfcQueryActivity.cardResultCallback = new QueryCallback() {
            @Override
            public void onSuccess(String name, List<Map<String, Object>> map) {
                got.add(map);
            }

            @Override
            public void onFailure(String error) {
                got.add(error);
            }
        };
        return got;
    }

    @Test
    public void recordsAreParsedNewestFirstAndErrorsReported() {
        List<Object> got = collectResults();
        ActivityController<NfcQueryActivity> c = open("record");
        c.newIntent(tap());
        shadowOf(Looper.getMainLooper()).idle();
        // With no result handler set up for records, the reader's stop is reported through
        // onFailure; it is the first entry collected.
        assertEquals(com.evvonix.nfc.result.ResultCode._3045.getMessage(), got.get(0));
        assertTrue(c.get().isFinishing());

        // A second, fresh screen is opened so records can be injected without depending on a card
        // read.
        NfcQueryActivity b = open("record").get();
        Handler handler = ReflectionHelpers.getField(b, "recordHandler");
        String topUp = "0001000000" + "000007D0" + "02" + "112233445566" + "20250301083000";
        String ride = "0002000000" + "000000C8" + "06" + "112233445566" + "20250302091500";
        String empty = "0003000000" + "00000000" + "06" + "112233445566" + "20250303091500";
        // Three comma-separated records. The amounts are 0x7D0 = 2000 with type 02, 0xC8 = 200
        // with type 06, and 0 with type 06. The asserts expect the zero-amount record to be
        // dropped, and the later record (sequence 0002) to come first.
        handler.obtainMessage(0, "responseCode=9000&responseMsg=" + topUp + "," + ride + "," + empty).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        List<Map<String, Object>> records = (List<Map<String, Object>>) got.get(1);
        assertEquals(2, records.size());
        assertEquals("2.00 元", records.get(0).get("sh_cost"));
        assertEquals("消费", records.get(0).get("sh_type"));
        assertEquals("20.00 元", records.get(1).get("sh_cost"));
        assertEquals("充值", records.get(1).get("sh_type"));
    }

    /** A card that passes the reader's checks but leaves the field while its records are read. */
    @Test
    public void aCardLostWhileItsRecordsAreReadIsReported() {
        List<Object> got = collectResults();
        // Adds a further application so the reader gets past its selection step and goes on to the
        // queued hidden replies.
        CardStandIn.card.apps.put("5041592E5449434C", "6F00");
        String publicInfo = String.format("%0176d", 0);
        String status = String.format("%030d", 0);
        String wallet = String.format("%056d", 0) + "00" + "000186A0";
        // Replies are consumed in order. The final null stands for the card leaving the field
        // during the record read.
        CardStandIn.card.hidden.addAll(java.util.Arrays.asList(publicInfo + "9000", status + "9000",
                wallet + "9000", "000004E2" + "9000", null));
        ActivityController<NfcQueryActivity> c = open("record");
        c.newIntent(tap());
        shadowOf(Looper.getMainLooper()).idle();
        // An empty queue shows that every queued reply, including the null, was asked for before
        // the failure.
        assertTrue(CardStandIn.card.hidden.isEmpty());
        assertEquals(1, got.size());
        assertEquals(com.evvonix.nfc.result.ResultCode._3045.getMessage(), got.get(0));
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void aPhoneWithoutNfcIsTurnedAway() {
        // With the hardware flag off, the screen must turn the user away while it is created; no
        // tap is ever delivered.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        NfcQueryActivity a = Robolectric.buildActivity(NfcQueryActivity.class,
                new Intent().putExtra("queryType", "balance")).setup().get();
        assertEquals("当前设备不支持NFC功能", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
