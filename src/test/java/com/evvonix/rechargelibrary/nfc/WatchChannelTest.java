/*
 * Checks the watch transport through WatchManager, with WatchStandIn bound as the watch app's AIDL
 * service. The tests wait for specific message codes on a main-looper handler. 301 marks a made
 * connection, 303 carries the card id read and 302 ends a read that fails. ReaderFacade and
 * ServiceConnector keep static singletons. The second test resets them by reflection, both before
 * it runs and in finally, so a half-made link cannot carry over.
 */
package com.evvonix.rechargelibrary.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.evvonix.nfc.CardStandIn;
import com.evvonix.nfc.WatchStandIn;
import com.i.facade.ReaderFacade;
import com.i.session.ServiceConnector;
import com.watchdata.sharkey.aidl.ClientAIDL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The watch transport (type 202): the watch app's AIDL channel carries the card id read. */
@RunWith(RobolectricTestRunner.class)
public class WatchChannelTest {

    /**
     * Copies of every message the handler gets, scanned by waitFor.
     */
    private final List<Message> got = new ArrayList<Message>();

    /**
     * Up to 1000 rounds of 10 ms, each running the main looper, then scanning every message so
     * far. The first one whose what matches is returned; otherwise the test fails and lists what
     * did arrive.
     */
    private Message waitFor(int what) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : got) {
                if (m.what == what) {
                    return m;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no message " + what + " in " + got);
    }

    @Test
    public void theWatchConnectsAndItsCardIdIsRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WatchStandIn watch = new WatchStandIn();
        Intent bind = new Intent("com.watchdata.sharkey.aidl.LINGNANTONG").setPackage("com.watchdata.sharkeyII");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.watchdata.sharkeyII", "Sharkey"), watch);
        CardStandIn.card = new CardStandIn.Card();
        CardStandIn.card.apps.put("DDF1", "6F00");
        CardStandIn.card.files.put("DDF1/21", "0102030405060708" + "5100007777777777");
        NfcCardHelper.prefs = app.getSharedPreferences("recharge_mac", 0);
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied with Message.obtain because the looper recycles the original once
                // handleMessage returns.
                got.add(Message.obtain(msg));
            }
        };

        WatchManager.startWatchConnect(app, handler);
        waitFor(301);
        assertEquals(80, ReaderFacade.getElectricQuantity());
        assertEquals("Watch-01", NfcCardHelper.cardBeanCfg.getDeviceInformation().get("DeviceName"));

        // Reads the card id from the watch. It must arrive in message 303 and also be saved to
        // preferences under wq_lj_cardid.
        WatchManager.initWatch(app, handler);
        assertEquals("5100007777777777", waitFor(303).obj);
        assertEquals("5100007777777777", NfcCardHelper.prefs.getString("wq_lj_cardid", ""));

        // a watch with Bluetooth off opens no channel: the read ends with 302
        watch.bluetoothOn = false;
        // The link is closed before the second read, so that read has to open a channel again and
        // meets the watch with Bluetooth off.
        NfcCardHelper.cardBeanCfg.close();
        WatchManager.initWatch(app, handler);
        waitFor(302);
    }

    /** The watch app refuses the first registration: the half-made link is not kept, so the next
     * connect binds again and reaches the watch. */
    @Test
    public void aFailedFirstConnectIsMadeOnTheNextTry() throws Exception {
        // The singletons are cleared so this test does not reuse a connection made by another
        // test.
        ReflectionHelpers.setStaticField(ReaderFacade.class, "instance", null);
        ReflectionHelpers.setStaticField(ReaderFacade.class, "channel", null);
        ReflectionHelpers.setStaticField(ServiceConnector.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        final int[] tries = {0};
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.watchdata.sharkey.aidl.LINGNANTONG").setPackage("com.watchdata.sharkeyII"),
                new ComponentName("com.watchdata.sharkeyII", "Sharkey"), new WatchStandIn() {
                    @Override
                    public void InitialServerInfor(ClientAIDL client) throws RemoteException {
                        if (tries[0]++ == 0) {
                            throw new RemoteException();
                        }
                        super.InitialServerInfor(client);
                    }
                });
        try {
            // getInstance is expected to throw IllegalStateException; if it returns, fail() ends
            // the test.
            ReaderFacade.getInstance(app);
            fail();
        } catch (IllegalStateException e) {
            // the registration is answered on the main thread, after connect has given up
        }
        try {
            // Runs the registration reply still pending on the main thread before the retry, so it
            // cannot land in the middle of it.
            shadowOf(Looper.getMainLooper()).idle();
            WatchManager.startWatchConnect(app, new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    got.add(Message.obtain(msg));
                }
            });
            waitFor(301);
            assertEquals(80, ReaderFacade.getElectricQuantity());
        } finally {
            ReflectionHelpers.setStaticField(ReaderFacade.class, "instance", null);
            ReflectionHelpers.setStaticField(ServiceConnector.class, "instance", null);
        }
    }
}
