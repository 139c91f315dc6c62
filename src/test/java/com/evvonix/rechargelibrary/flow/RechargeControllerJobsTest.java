package com.evvonix.rechargelibrary.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.evvonix.nfc.CardStandIn;
import com.evvonix.nfc.WatchStandIn;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.lnt.RechargeServer;

/** Headless recharge of an order (RechargeController) over the watch stand-in and the recharge
 * server stand-in: the card on the watch must be the order's card before the load is asked for. */
@RunWith(RobolectricTestRunner.class)
public class RechargeControllerJobsTest {

    private RechargeServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new RechargeServer().start(0);
        System.setProperty("lntsdk.recharge.url", server.url());
        Application app = RuntimeEnvironment.getApplication();
        // Bluetooth is turned on so the controller's adapter check passes before it tries to bind.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.watchdata.sharkey.aidl.LINGNANTONG").setPackage("com.watchdata.sharkeyII"),
                new ComponentName("com.watchdata.sharkeyII", "Sharkey"), new WatchStandIn());
        // The watch app must look installed, or the controller will not try to bind.
        PackageInfo watchApp = new PackageInfo();
        watchApp.packageName = "com.watchdata.sharkeyII";
        shadowOf(app.getPackageManager()).installPackage(watchApp);
        // Static fields from earlier tests are cleared, so the card id checked later can only come
        // from this run's read.
        NfcCardHelper.cardBeanCfg = null;
        NfcCardHelper.watchCardId = null;
        CardStandIn.card = new CardStandIn.Card();
        CardStandIn.card.apps.put("DDF1", "6F00");
        // The last 16 digits are the card number that the watch read is expected to yield.
        CardStandIn.card.files.put("DDF1/21", "0102030405060708" + "5100007777777777");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("lntsdk.recharge.url");
        server.stop();
    }

    /** The order's card is on the watch: the load's first step is asked for this user. */
    @Test
    public void theOrdersCardIsReadAndTheLoadAskedFor() throws Exception {
        // Matches the number on the simulated card, so the controller should go on to the load
        // request (APPLogin, type "3").
        NfcCardHelper.logicCardNum = "5100007777777777";
        new RechargeController().startRecharge(activity, activity, new Handler(Looper.getMainLooper()), 202, "rider01");
        until(() -> !server.requests.isEmpty());
        JSONObject login = server.requests.get(0);
        assertEquals("APPLogin", login.getString("action"));
        assertEquals("3", login.getString("type"));
        assertEquals("rider01", new JSONObject(login.getString("userinfo")).getString("userid"));
        assertEquals("5100007777777777", NfcCardHelper.watchCardId);
    }

    /** Another card on the watch: the user is told, and nothing is asked of the server. */
    @Test
    public void anotherCardIsRefused() throws Exception {
        // Differs from the card on the watch, so the controller should stop at a dialog whose text
        // contains the mismatch wording.
        NfcCardHelper.logicCardNum = "5100001111111111";
        new RechargeController().startRecharge(activity, activity, new Handler(Looper.getMainLooper()), 202, "rider01");
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && String.valueOf(texts(ShadowDialog.getLatestDialog())).contains("不一致"));
        // Gives any late network call time to arrive before asserting that the server saw none.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.requests.isEmpty());
    }

    /**
     * Polls up to 500 times, 10 ms apart, running the main looper each round. The final assert
     * calls the condition again, so a timeout fails the test.
     */
    private static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /**
     * Finds the dialog's text view by resource name. If it is absent, an empty builder is
     * returned, so the wait condition stays false instead of throwing.
     */
    private static StringBuilder texts(Dialog d) {
        StringBuilder sb = new StringBuilder();
        int id = d.getContext().getResources().getIdentifier("lntsdk_connect_dialog_text", "id", d.getContext().getPackageName());
        TextView t = (TextView) d.findViewById(id);
        return t == null ? sb : sb.append(t.getText());
    }
}
