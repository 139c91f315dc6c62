package com.evvonix.rechargelibrary;

import static com.evvonix.rechargelibrary.AccountScreensTest.until;
import static com.evvonix.rechargelibrary.AccountScreensTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evvonix.nfc.CardStandIn;
import com.evvonix.rechargelibrary.nfc.CryptoUtils;
import com.evvonix.rechargelibrary.nfc.Md5Util;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.ProtocolMessages;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import stubserver.lnt.RechargeServer;

/** Recharge and order supplement (RechargeActivity) against the recharge server stand-in, and the
 * result screen. The pay app is a stand-in among the tests: it hands back the result Android would,
 * and no payment reaches the server, whose orders stay unpaid unless a test marks one paid. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardStandIn.class)
public class RechargeJobsTest {

    private RechargeServer server;

    @Before
    public void setUp() throws Exception {
        server = new RechargeServer().start(0);
        System.setProperty("lntsdk.recharge.url", server.url());
        NfcCardHelper.prefs = RuntimeEnvironment.getApplication().getSharedPreferences("recharge_mac", 0);
        NfcCardHelper.userId = "rider01";
        NfcCardHelper.payControl = null;
        NfcCardHelper.prefsHolder = null;
        PackageInfo pay = new PackageInfo();
        pay.packageName = "com.lingnanpass.pay";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pay);
    }

    @After
    public void tearDown() {
        System.clearProperty("lntsdk.recharge.url");
        server.stop();
    }

    private static ActivityController<RechargeActivity> open(String type, int connection) {
        return Robolectric.buildActivity(RechargeActivity.class,
                new Intent().putExtra("type", type).putExtra("connection_type", connection)).setup();
    }

    private JSONObject sent(final int i) throws Exception {
        until(() -> server.requests.size() > i);
        return server.requests.get(i);
    }

    /** A card tapped on the phone, an amount picked: the server is asked whether paying is open,
     * then for the card commands of a recharge; their frames come back under a hidden reply key,
     * so the run stops there. */
    @Test
    public void aRechargeAsksTheServerForTheCardSteps() throws Exception {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        CardStandIn.card = new CardStandIn.Card();
        CardStandIn.card.apps.put("DDF1", "6F00");
        ActivityController<RechargeActivity> c = open("recharge", 201);
        c.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, CardStandIn.tag()));
        shadowOf(Looper.getMainLooper()).idle();

        view(c.get(), "lntsdk_btn_lnt_recharge").performClick();
        assertTrue(CardStandIn.sent.contains("00A4000002DDF1"));
        assertEquals("payControlVersion", sent(0).getString("action"));
        assertEquals("2", sent(0).getString("platform"));
        JSONObject login = sent(1);
        assertEquals("APPLogin", login.getString("action"));
        assertEquals("rider01", new JSONObject(login.getString("userinfo")).getString("userid"));
        assertEquals("4", login.getString("type"));
        assertEquals("2.0", NfcCardHelper.payControl);
        assertEquals(1000, NfcCardHelper.indexT);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, server.requests.size());

        // without the pay app nothing is asked
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.lingnanpass.pay");
        view(c.get(), "lntsdk_btn_lnt_recharge").performClick();
        assertEquals("请先安装应用：com.lingnanpass.pay", ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, server.requests.size());
    }

    /** The order goes to the pay app; back from it, the order is queried: unpaid, the user is told;
     * once paid (set by the test), the load starts with the order's amount. */
    @Test
    public void thePayResultQueriesTheOrder() throws Exception {
        JSONObject order = new JSONObject().put("order", "LNT0001").put("userid", "rider01")
                .put("logiccardnum", "5100007777777777").put("physicscardnum", "1122334455667788")
                .put("chargeamt", "5000").put("step", "01");
        server.orders.put("LNT0001", order);
        NfcCardHelper.orderId = "LNT0001";
        RechargeActivity a = open("recharge", 202).get();
        // the order reply's id is read under a hidden key: the step after it begins here
        a.mainHandler.obtainMessage(2).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        Intent payIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("lnt_pay", payIntent.getAction());
        assertEquals("LNT0001", payIntent.getStringExtra("orderid"));

        shadowOf(a).receiveResult(payIntent, 0, null);
        JSONObject query = sent(0);
        assertEquals("OrderInforQuery", query.getString("action"));
        assertEquals("LNT0001", query.getJSONArray("orderarr").getString(0));
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog unpaid = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(a.getResources().getIdentifier("lntsdk_order_no_pay", "string", a.getPackageName())),
                ((TextView) unpaid.findViewById(a.getResources().getIdentifier("lntsdk_connect_dialog_text", "id",
                        a.getPackageName()))).getText().toString());
        assertEquals(1, server.requests.size());

        order.put("step", "02");
        shadowOf(a).receiveResult(payIntent, 1, null);
        JSONObject load = sent(2);
        assertEquals("APPLogin", load.getString("action"));
        assertEquals("3", load.getString("type"));
        assertEquals(5000, NfcCardHelper.indexT);
    }

    /** The order supplement asks the server for the card steps that list the card's unfinished
     * orders; they too come back under the hidden reply key, so the step fails and the wait closes. */
    @Test
    public void theSupplementAsksForTheCardsOrders() throws Exception {
        RechargeActivity a = open("add_recharge", 202).get();
        JSONObject login = sent(0);
        assertEquals("APPLogin", login.getString("action"));
        assertEquals("2", login.getString("type"));
        assertEquals("rider01", new JSONObject(login.getString("userinfo")).getString("userid"));
        assertTrue(ShadowDialog.getShownDialogs().contains(a.loadingDialog));
        until(() -> !a.loadingDialog.isShowing());
    }

    /** The result screen shows the order's values; the balance only after a successful load; OK
     * goes back to the connection screen of the same type. */
    @Test
    public void theResultScreenShowsTheOrder() {
        NfcCardHelper.orderId = "LNT0002";
        NfcCardHelper.counter = 202;
        NfcCardHelper.watchCardId = "5100007777777777";
        NfcCardHelper.indexT = 5000;
        NfcCardHelper.balance = "62.50";
        ConfirmActivity ok = Robolectric.buildActivity(ConfirmActivity.class,
                new Intent().putExtra("rechargeSuccess", true)).setup().get();
        assertEquals("订单号：LNT0002", view(ok, "lntsdk_cz_ok_order").getText().toString());
        assertEquals("卡    号：5100007777777777", view(ok, "lntsdk_cz_ok_cardid").getText().toString());
        assertEquals("金    额：50.00 元", view(ok, "lntsdk_cz_ok_cost").getText().toString());
        assertEquals("余    额：62.50 元", view(ok, "lntsdk_cz_ok_date").getText().toString());
        assertEquals(View.VISIBLE, view(ok, "lntsdk_cz_ok_date").getVisibility());

        ConfirmActivity failed = Robolectric.buildActivity(ConfirmActivity.class,
                new Intent().putExtra("rechargeSuccess", false)).setup().get();
        assertEquals(View.GONE, view(failed, "lntsdk_cz_ok_date").getVisibility());
        view(failed, "lntsdk_cz_ok_button").performClick();
        Intent back = shadowOf(failed).getNextStartedActivity();
        assertEquals(ConnectionActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(202, back.getIntExtra("connection_type", 0));
        assertTrue(failed.isFinishing());
        assertNull(shadowOf(ok).getNextStartedActivity());
        assertFalse(ok.isFinishing());
    }

    /** The server's answer to the recharge records query is read, but its decrypted records are
     * not written to the log or to standard output. */
    @Test
    public void theRecordsReplyIsReadButNotLogged() throws Exception {
        String ts = "1700000000000";
        String data = "{\"acctresult\":[{\"orderseq\":\"A1\",\"logiccardnum\":\"5100001234567890\"}],\"chargerecordnum\":\"1\"}";
        JSONObject reply = new JSONObject().put("timestamp", ts).put("status", "0").put("errmsg", "")
                .put("data", Md5Util.signParams(ts, CryptoUtils.base64Encode(data))[3]);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            ProtocolMessages.parseRecordsResponse(CryptoUtils.base64Encode(reply.toString()));
        } finally {
            System.setOut(out);
        }
        assertEquals("5100001234567890", NfcCardHelper.logicCardNums[0]);
        assertFalse(printed.toString().contains("5100001234567890"));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg.contains(data));
        }
    }
}
