package com.evvonix.rechargelibrary.nfc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evvonix.nfc.CardStandIn;
import com.evvonix.nfc.WatchStandIn;
import com.i.facade.ReaderFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The watch transport (type 202): the watch app's AIDL channel carries the card id read. */
@RunWith(RobolectricTestRunner.class)
public class WatchChannelTest {

    private final List<Message> got = new ArrayList<Message>();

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
                got.add(Message.obtain(msg));
            }
        };

        WatchManager.startWatchConnect(app, handler);
        waitFor(301);
        assertEquals(80, ReaderFacade.getElectricQuantity());
        assertEquals("Watch-01", NfcCardHelper.cardBeanCfg.getDeviceInformation().get("DeviceName"));

        WatchManager.initWatch(app, handler);
        assertEquals("5100007777777777", waitFor(303).obj);
        assertEquals("5100007777777777", NfcCardHelper.prefs.getString("wq_lj_cardid", ""));

        // a watch with Bluetooth off opens no channel: the read ends with 302
        watch.bluetoothOn = false;
        NfcCardHelper.cardBeanCfg.close();
        WatchManager.initWatch(app, handler);
        waitFor(302);
    }
}
