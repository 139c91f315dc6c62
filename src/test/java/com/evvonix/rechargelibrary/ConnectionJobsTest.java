/*
 * Covers the recharge connection screen for a watch, type 202. setUp starts a RechargeServer on a
 * free port, sets its URL, grants the phone-state permission and enables the Bluetooth adapter. It
 * also clears NfcCardHelper.cardBeanCfg and gives CardStandIn a card whose DDF1 file 21 holds a
 * card id in its last eight bytes. bindWatch makes the watch app look installed and routes its
 * service binding to a WatchStandIn, whose secure element is that card. ConnectionActivity is then
 * started with the extras the launcher would add after authorization.
 */
package com.evvonix.rechargelibrary;

import static com.evvonix.rechargelibrary.AccountScreensTest.until;
import static com.evvonix.rechargelibrary.AccountScreensTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.evvonix.nfc.CardStandIn;
import com.evvonix.nfc.WatchStandIn;
import com.evvonix.rechargelibrary.flow.ConnectionCallback;
import com.evvonix.rechargelibrary.flow.ConnectionLauncher;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.i.session.ServiceConnector;
import com.i.facade.ReaderFacade;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.lnt.RechargeServer;

/** Starting a recharge for a device type: the launcher's authorization refusal; behind it, the
 * connection screen reaching the device and reading its card id. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionJobsTest {

    private RechargeServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new RechargeServer().start(0);
        System.setProperty("lntsdk.recharge.url", server.url());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Reset so that a value left in this static field by an earlier test does not carry into
        // this one.
        NfcCardHelper.cardBeanCfg = null;
        CardStandIn.card = new CardStandIn.Card();
        CardStandIn.card.apps.put("DDF1", "6F00");
        CardStandIn.card.files.put("DDF1/21", "0102030405060708" + "5100007777777777");
    }

    @After
    public void tearDown() {
        System.clearProperty("lntsdk.recharge.url");
        server.stop();
    }

    private static Intent behindTheCheck(int type) {
        // the extras ConnectionLauncher puts once the host app is authorized
        return new Intent().putExtra("fromInterface", true).putExtra("connection_type", type)
                .putExtra("userid", "rider01");
    }

    /** The watch app is installed and its service binds to the given watch. */
    private void bindWatch(WatchStandIn watch) {
        // Binding with this action and package now yields the given watch binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.watchdata.sharkey.aidl.LINGNANTONG").setPackage("com.watchdata.sharkeyII"),
                new ComponentName("com.watchdata.sharkeyII", "Sharkey"), watch);
        PackageInfo watchApp = new PackageInfo();
        watchApp.packageName = "com.watchdata.sharkeyII";
        // Installing the package info makes the watch app appear in the package manager.
        shadowOf(app.getPackageManager()).installPackage(watchApp);
    }

    @Test
    public void theLauncherIsRefusedAndTheWatchsCardIdIsReadBehindIt() throws Exception {
        final List<String> told = new ArrayList<String>();
        ConnectionCallback callback = new ConnectionCallback() {
            @Override
            public void onSuccess(String message) {
                told.add("ok " + message);
            }

            @Override
            public void onFailure(String message) {
                told.add(message);
            }
        };
        // The host app is not authorized against this server, so the callback gets the refusal and
        // no activity is started.
        ConnectionLauncher.launchConnection(app, 202, "", "rider01", callback);
        assertEquals("app未认证或认证失败", told.get(0));
        assertNull(shadowOf(app).getNextStartedActivity());

        WatchStandIn watch = new WatchStandIn();
        bindWatch(watch);
        final ConnectionActivity a = Robolectric.buildActivity(ConnectionActivity.class, behindTheCheck(202)).setup().get();
        until(() -> view(a, "lntsdk_card_id").getText().toString().endsWith("7777777777"));
        assertEquals("5100007777777777", NfcCardHelper.watchCardId);
        assertEquals("rider01", NfcCardHelper.userId);
        // Waits for the app registration request that the screen sends to the recharge server.
        until(() -> !server.requests.isEmpty());
        assertEquals("registerApp", server.requests.get(0).getString("action"));
        // authPassed stays false, and the single message in told shows the callback got nothing
        // more after the refusal.
        assertFalse(NfcCardHelper.authPassed);
        assertEquals(1, told.size());
    }

    /** The watch's card answers the id read with a status word only: the user is told the
     * connection failed instead of being left waiting. */
    @Test
    public void aWatchCardWithoutItsIdIsReportedAsAFailedConnection() throws Exception {
        // Without the file, READ BINARY gets 6A82, so the id read yields only a status word.
        CardStandIn.card.files.clear();
        bindWatch(new WatchStandIn());
        final ConnectionActivity a = Robolectric.buildActivity(ConnectionActivity.class, behindTheCheck(202)).setup().get();
        until(() -> "连接失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The watch app is bound but cannot give the watch's device information: the wait closes and
     * the user is told the watch did not connect. */
    @Test
    public void aWatchThatGivesNoDeviceInformationEndsTheWait() throws Exception {
        // the watch link is kept once made: this case binds its own watch
        ReflectionHelpers.setStaticField(ReaderFacade.class, "instance", null);
        ReflectionHelpers.setStaticField(ServiceConnector.class, "instance", null);
        WatchStandIn watch = new WatchStandIn() {
            @Override
            public Map getDeviceInformation() {
                // The screen must cope with a null device information map here.
                return null;
            }
        };
        bindWatch(watch);
        try {
            final ConnectionActivity a = Robolectric.buildActivity(ConnectionActivity.class, behindTheCheck(202)).setup().get();
            final String fail = a.getString(a.getResources().getIdentifier("lntsdk_connect_watch_connect_fail", "string", a.getPackageName()));
            until(() -> ShadowToast.showedToast(fail));
            // The loading dialog must be closed by the time the failure toast shows.
            assertFalse(a.loadingDialog.isShowing());
        } finally {
            // Cleared again so that later tests do not reuse the link to this watch.
            ReflectionHelpers.setStaticField(ReaderFacade.class, "instance", null);
            ReflectionHelpers.setStaticField(ServiceConnector.class, "instance", null);
        }
    }
}
