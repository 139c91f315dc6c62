/*
 * Drives the home tab's transit-card row through Robolectric against a SeWatch, whose card answers
 * are keyed by command hex. It checks which screen opens for each customer id and watch version,
 * and what that screen does with the card's answers. Every test but the Beijing Tong one creates a
 * SeWatch and connects it, either through transitCard or directly. Waits go through watch.until or
 * Screens.idle. Bridge calls whose results are awaited run on the single worker thread while the
 * test thread polls. tearDown stops the worker, disconnects any watch and puts the shared K3
 * session back to mode 1.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bjleisen.iface.sdk.bean.Capdu;
import com.bjleisen.iface.sdk.bean.Rapdu;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.NewMainActivity;
import com.sydatix.activity.homepage.newhomepage.nfc.LaserPay.pay.PayCallback;
import com.sydatix.activity.homepage.newhomepage.nfc.LaserPay.ui.PayActivity;
import com.sydatix.activity.homepage.newhomepage.nfc.bluetooth.MultiBluetoothService;
import com.sydatix.activity.homepage.newhomepage.nfc.bluetooth.SingleBluetoothService;
import com.sydatix.activity.homepage.newhomepage.nfc.laserOrder.LaserTradeListActivity;
import com.sydatix.adapter.NfcOrderAdapter;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.datamanager.control.historyproxy.UserInfoProxy;
import com.sydatix.datamanager.entity.LaserNFCTransaction;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.util.SeHelper;
import com.sydatix.util.SettingsStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** The transit cards on the bracelet's secure element, reached over the watch's link. */
@RunWith(RobolectricTestRunner.class)
public class TransitCardJobsTest {

    /**
     * Bridge calls that are awaited through a Future run here, so the test thread stays free to
     * poll. shutdownNow in tearDown keeps a call left waiting from running on past its test.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Each test that needs a watch sets this. The Beijing Tong test leaves it null, which is why
     * tearDown checks it before disconnecting.
     */
    private SeWatch watch;

    @After
    public void tearDown() {
        worker.shutdownNow();
        if (watch != null) {
            watch.disconnect();
        }
        // The Beijing Tong test sets this session to mode 0. The registry is reached through
        // getInstance, so the mode is put back to 1 here for the tests that follow.
        DeviceRegistry.getInstance().getSession("K3").setMode(1);
    }

    private static NewMainActivity main(String user) {
        // the account as logging in leaves it
        SettingsStore.getInstance().setUserId(user);
        UserInfo account = new UserInfo();
        account.setUserId(user);
        UserInfoProxy.getInstance().saveUserInfo(account);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Screens.idle(1500);
        // Opens the home tab, where the transit-card row is. The 1500 ms wait before the tap gives
        // the main screen time to settle.
        main.findViewById(R.id.ll_new_home).performClick();
        Screens.idle(100);
        return main;
    }

    /** The home tab's own view of this id, not a list row's. */
    private static View outsideList(View root, int id) {
        // Searches depth-first. A match on the root itself is returned, but a ListView's rows are
        // never searched, so a row reusing the id cannot be found. Returns null when the id
        // appears only inside lists or nowhere.
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup && !(root instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = outsideList(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The home tab's transit-card row tapped with the watch of this customer connected. */
    private Activity transitCard(NewMainActivity main, int customerId, int major, int minor) throws Exception {
        // watch must already be set. The connection and the customer id have to be in place before
        // the tap, because the row picks the screen from them: customer 2 with version 2.6 gets
        // SztNFCActivity, and with 2.4 gets LowVersionK3Activity.
        watch.connect(major, minor);
        SettingsStore.getInstance().setDevCustomerId(customerId);
        View home = main.getSupportFragmentManager().findFragmentByTag("mNewHomeFragment").getView();
        outsideList(home, R.id.szt_rl).performClick();
        // Returns the activity the tap started; callers cast it to the screen they expect.
        return Screens.next(main);
    }

    private boolean toasted(Activity activity, int text) throws Exception {
        // Becomes true once the latest toast is this string. Only the most recent toast is
        // compared, so a later toast hides an earlier one.
        return watch.until(() -> activity.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shenzhenTongFirstRunRegistersTheWatchAndAnUnpaidOpenCardOrderLeavesTheCardClosed() throws Exception {
        NewMainActivity main = main("93002");
        // With no card number and a zero balance the card is not open, so the screen asks for it
        // to be opened.
        watch = new SeWatch(null, 0);
        SztNFCActivity szt = (SztNFCActivity) transitCard(main, 2, 2, 6);
        assertTrue(toasted(szt, R.string.nfc_please_open_card));
        // The first visit clears the first-bind flag and stores the watch's CPLC, while the open
        // flag stays 0.
        assertFalse(SettingsStore.getInstance().isLaserFirstBind());
        assertEquals(SeWatch.CPLC, SettingsStore.getInstance().getLaserCardCplc());
        assertEquals(0, SettingsStore.getInstance().getLaserIsOpenCared());
        assertFalse(szt.openCardFragment.isHidden());

        // the open-card order goes to the payment app, which leaves it unpaid
        szt.openCardFragment.getView().findViewById(R.id.rv_click_open).performClick();
        // Confirming the open-card dialog hands the order to payment.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(toasted(szt, R.string.nfc_pay_for_failure));
        assertEquals(0, SettingsStore.getInstance().getLaserIsOpenCared());
        assertFalse(szt.openCardFragment.isHidden());
    }

    @Test
    public void shenzhenTongCardShowsItsBalanceARechargeOrderStaysUnpaidAndTheTradesAreReadFromTheCard() throws Exception {
        NewMainActivity main = main("93003");
        watch = new SeWatch("3100000012345678", 2050);
        // one top-up of 30.00 in the card's trade log
        watch.card.put("00B201C417", "0001" + "000000" + "00000BB8" + "02" + "000000000000" + "20261215" + "093000" + "9000");
        // and one whose date the card garbled
        watch.card.put("00B202C417", "0002" + "000000" + "000003E8" + "02" + "000000000000" + "2026AB15" + "093000" + "9000");
        SztNFCActivity szt = (SztNFCActivity) transitCard(main, 2, 2, 6);
        // Waits for the first visit's registration to finish before the card views are read.
        assertTrue(watch.until(() -> !SettingsStore.getInstance().isLaserFirstBind()));
        View card = szt.laserSztFragment.getView();
        assertFalse(szt.laserSztFragment.isHidden());
        // A balance of 2050 is shown as the integer part 20 and the decimal part .50.
        assertEquals("20", ((TextView) card.findViewById(R.id.tv_balance_integer)).getText().toString());
        assertEquals(".50", ((TextView) card.findViewById(R.id.tv_balance_decimals)).getText().toString());
        assertEquals("3100000012345678", SettingsStore.getInstance().getLaserCardNum());

        // top up 50 (the default amount): pay way chosen, the order left unpaid
        card.findViewById(R.id.tv_to_recharge).performClick();
        // The payment screen is started asynchronously, so the test waits for the start. The
        // intent is peeked, not taken, so it can be given to receiveResult, which needs it to
        // match the request.
        assertTrue(watch.until(() -> shadowOf(szt).peekNextStartedActivity() != null));
        Intent asked = shadowOf(szt).peekNextStartedActivity();
        Activity pay = Screens.next(szt);
        assertEquals(PayActivity.class, pay.getClass());
        pay.findViewById(R.id.btn_pay_submit).performClick();
        // Delivers PayActivity's result code and intent back to the card screen, as the framework
        // would.
        shadowOf(szt).receiveResult(asked, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertTrue(toasted(szt, R.string.nfc_pay_for_failure));
        // the order list holds the unpaid order of 50.00 (the TSM stand-in keeps one list per run)
        Screens.idle(600); // past the screen's click debounce
        card.findViewById(R.id.tv_refresh_record).performClick();
        NfcOrderAdapter orders = szt.laserSztFragment.adapter;
        assertTrue(watch.until(() -> {
            for (LaserNFCTransaction order : orders.getTransactions()) {
                // Amounts are matched within 0.001 rather than by equality. isTrade false marks an
                // order, as opposed to a card trade, which the trade list below has as true.
                if (Math.abs(order.getMoney() - 50.0) < 0.001 && !order.isTrade()) {
                    return true;
                }
            }
            return false;
        }));

        // the payment app reporting success (as the test makes it): the TSM holds no payment for
        // the order, so nothing is written to the card
        PayCallback paid = ReflectionHelpers.getField(szt.laserSztFragment.tradeRecord, "callback");
        paid.onPaySuccess();
        assertTrue(toasted(szt, R.string.nfc_money_write_to_card_fail));
        assertEquals("20", ((TextView) card.findViewById(R.id.tv_balance_integer)).getText().toString());
        // The failed write leaves the balance at 20 and sets the error-order flag to 1.
        assertEquals(1, SettingsStore.getInstance().getLaserHaveErrorOrder());

        // the trade list, read from the card
        Screens.idle(600);
        card.findViewById(R.id.nfc_orderList).performClick();
        Activity trades = Screens.next(szt);
        assertEquals(LaserTradeListActivity.class, trades.getClass());
        ListView list = (ListView) trades.findViewById(R.id.trade_list);
        // The card answered two records but only one is listed. The record with letters in its
        // date is dropped and reported by the not-get-time toast, while the 30.00 top-up stays.
        assertTrue(watch.until(() -> list.getAdapter().getCount() == 1));
        assertTrue(toasted(trades, R.string.nfc_not_get_transaction_time));
        LaserNFCTransaction trade = (LaserNFCTransaction) list.getAdapter().getItem(0);
        assertEquals(30.0, trade.getMoney(), 0.001);
        assertTrue(trade.isTrade());
    }

    @Test
    public void shenzhenTongClosesWhenTheWatchGivesNoCplcAndRegistersOnTheNextVisit() throws Exception {
        NewMainActivity main = main("93007");
        watch = new SeWatch(null, 0);
        // Without an answer to this command the screen gets no CPLC.
        watch.card.remove("80CA9F7F00");
        Activity szt = transitCard(main, 2, 2, 6);
        assertTrue(toasted(szt, R.string.nfc_not_get_cplc));
        assertTrue(szt.isFinishing());
        // The first-bind flag stays set, so the next visit registers again.
        assertTrue(SettingsStore.getInstance().isLaserFirstBind());
    }

    @Test
    public void balanceRefreshReadsTheCardAndAFailedReadKeepsTheLastBalance() throws Exception {
        NewMainActivity main = main("93008");
        watch = new SeWatch("3100000012345678", 2050);
        SztNFCActivity szt = (SztNFCActivity) transitCard(main, 2, 2, 6);
        assertTrue(watch.until(() -> !SettingsStore.getInstance().isLaserFirstBind()));
        View card = szt.laserSztFragment.getView();
        TextView balance = (TextView) card.findViewById(R.id.tv_balance_integer);

        // topped up at a machine meanwhile
        watch.card.put("805C000204", String.format("%08X", 7050) + "9000");
        Screens.idle(600);
        card.findViewById(R.id.tv_refresh_money).performClick();
        assertTrue(toasted(szt, R.string.nfc_money_is_refreshed));
        assertEquals("70", balance.getText().toString());

        // With no answer to the balance command the refresh fails, and the label keeps 70 instead
        // of clearing.
        watch.card.remove("805C000204");
        Screens.idle(600);
        card.findViewById(R.id.tv_refresh_money).performClick();
        assertTrue(toasted(szt, R.string.nfc_refresh_fail));
        assertEquals("70", balance.getText().toString());
    }

    @Test
    public void olderWatchUploadsItsCplcReadThroughTheBridge() throws Exception {
        NewMainActivity main = main("93004");
        watch = new SeWatch(null, 0);
        // Version 2.4 opens the older screen. It reads the CPLC through the bridge, so the watch
        // logs that command and the state line shows the reading text.
        Activity low = transitCard(main, 2, 2, 4);
        assertEquals(LowVersionK3Activity.class, low.getClass());
        TextView state = (TextView) low.findViewById(R.id.tv_state);
        assertTrue(watch.until(() -> state.getVisibility() == View.VISIBLE));
        assertEquals(low.getString(R.string.data_is_reading), state.getText().toString());
        assertTrue(watch.apdus.contains("80CA9F7F00"));
    }

    @Test
    public void beijingTongOpensItsCardPageAndHandsItTheCardsTapped() throws Exception {
        NewMainActivity main = main("93006");
        // the bound watch is connected and its device info named Beijing Tong's customer id
        DeviceRegistry.getInstance().getSession("K3").setMode(0);
        // Customer id 7 makes the same row open BeiJingTongActivity; no SeWatch is used in this
        // test.
        SettingsStore.getInstance().setDevCustomerId(7);
        View home = main.getSupportFragmentManager().findFragmentByTag("mNewHomeFragment").getView();
        outsideList(home, R.id.szt_rl).performClick();
        // The intent is taken from the queue and used to build the page, so the web view's first
        // load must be the intent's url extra.
        Intent opened = shadowOf(main).getNextStartedActivity();
        ActivityController<BeiJingTongActivity> page = Robolectric.buildActivity(BeiJingTongActivity.class, opened).setup();
        WebView web = (WebView) page.get().findViewById(R.id.webview);
        assertEquals(opened.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());

        // a card that is no IsoDep card is not handed on; an IsoDep card is
        Intent other = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag(1));
        // newIntent delivers the tag the way an NFC dispatch would. An NfcA-only tag leaves the
        // loaded URL unchanged.
        page.newIntent(other);
        assertEquals(opened.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        page.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag(3)));
        // An IsoDep tag makes the page load a URL that calls onCardTouch.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("onCardTouch('NFC')"));

        // back with no page history leaves the card page
        page.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.get().isFinishing());
    }

    /** A card of one technology (3 IsoDep, 1 NfcA). */
    private static Tag tag(int tech) {
        // Tag's createMockTag is called by reflection with a four-byte id, a single technology, an
        // empty extras bundle for it and handle 0.
        return ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ReflectionHelpers.ClassParameter.from(byte[].class, new byte[] {1, 2, 3, 4}),
                ReflectionHelpers.ClassParameter.from(int[].class, new int[] {tech}),
                ReflectionHelpers.ClassParameter.from(Bundle[].class, new Bundle[] {new Bundle()}),
                ReflectionHelpers.ClassParameter.from(long.class, 0L));
    }

    /**
     * Wraps one command's hex in a Capdu through its setCpadu setter, for the batch bridge.
     */
    private static Capdu capdu(String hex) {
        Capdu capdu = new Capdu();
        capdu.setCpadu(hex);
        return capdu;
    }

    @Test
    public void apduBridgeCarriesCommandsToTheWatchAndItsAnswersBack() throws Exception {
        watch = new SeWatch("3100000012345678", 2000);
        // Version 2.6 with a balance of 2000.
        watch.connect(2, 6);
        // one APDU per packet
        Future<byte[]> balance = worker.submit(() ->
                SingleBluetoothService.getInstance().transiveAPDU(SeHelper.hexToBytes("805C000204")));
        // transiveAPDU waits for the answer, so it runs on the worker while until polls the future
        // here. 2000 in eight hex digits is 000007d0, followed by 9000, and bytesToHex gives lower
        // case.
        assertTrue(watch.until(balance::isDone));
        assertEquals("000007d09000", SeHelper.bytesToHex(balance.get()));

        // a batch per packet, answered in order
        watch.multi = true;
        // With multi set, the three commands go to the watch as one list.
        Future<List<Rapdu>> batch = worker.submit(() -> MultiBluetoothService.getInstance()
                .transiveAPDU(Arrays.asList(capdu("00A404000E" + SeWatch.SZT), capdu("805C000204"), capdu("00B2"))));
        assertTrue(watch.until(batch::isDone));
        List<Rapdu> answers = batch.get();
        // Answers come back in list order, each split into data and status. The balance answer's
        // data is 000007d0 without its 9000, and the 00B2 command gets status 6a82.
        assertEquals(3, answers.size());
        assertEquals("9000", answers.get(0).getSw());
        assertEquals("000007d0", answers.get(1).getRapdu());
        assertEquals("6a82", answers.get(2).getSw());
        // apdus keeps every command the watch received across both calls, in the order sent, with
        // the single-packet call first.
        assertEquals(Arrays.asList("805C000204", "00A404000E" + SeWatch.SZT, "805C000204", "00B2"), watch.apdus);
    }
}
