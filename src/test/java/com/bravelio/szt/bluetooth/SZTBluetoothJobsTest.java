package com.bravelio.szt.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;

import bluetooth.ipc.BluetoothService;

import com.cymetro.bluetoothmanager.BluetoothManager2;
import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.evvonix.nfc.CardStandIn;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The pass-through service an outside transit app binds: its card commands go to the app's
 * bracelet (a K3 over Robolectric's RFCOMM socket, whose card is the CardStandIn card) and the
 * card's answers come back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
// the bracelet link (BleManager3's one instance) is made once in a run, by the pass-through case
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SZTBluetoothJobsTest {
    static final String MAC = "C0:FF:EE:00:00:07";

    @After
    public void tearDown() {
        ShadowBluetoothDevice.reset();
    }

    @Test
    public void cardCommandsPassThroughToTheBracelet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothManager2.setApplication(app);
        BleManager3.getInstance().init(app, "K3");
        CardStandIn.card = new CardStandIn.Card();
        CardStandIn.card.apps.put("DDF1", "6F00");
        CardStandIn.card.files.put("DDF1/21", "0102030405060708" + "5100002222222222");
        final BluetoothService szt = (BluetoothService)
                Robolectric.buildService(SZTBluetoothService.class).create().get().onBind(new Intent());

        // no bracelet linked: nothing is sent, the caller gets no answer
        assertFalse(szt.isConnected());
        assertNull(szt.sendCommand(CardStandIn.unhex("00A4000002DDF1")));

        BraceletStandIn bracelet = new BraceletStandIn(MAC);
        for (int i = 0; i < 200 && !szt.isConnected(); i++) {
            bracelet.pump();
            Thread.sleep(10);
        }
        assertTrue(szt.isConnected());

        final AtomicReference<byte[]> got = new AtomicReference<byte[]>();
        Thread caller = new Thread(new Runnable() {
            public void run() {
                try {
                    szt.exchangeData(CardStandIn.unhex("00A4000002DDF1"));
                    got.set(szt.sendCommand(CardStandIn.unhex("00B0950808")));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        caller.start();
        for (int i = 0; i < 500 && caller.isAlive(); i++) {
            bracelet.pump();
            Thread.sleep(10);
        }
        assertEquals("51000022222222229000", CardStandIn.hex(got.get()));
        assertTrue(CardStandIn.sent.contains("00A4000002DDF1"));
    }

    /** Below API 33 the reply is taken from the app's own broadcast only, not from another app's. */
    @Test
    public void onlyTheAppsOwnReplyBroadcastIsTakenBelowApi33() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        SZTBluetoothService szt;
        try {
            szt = Robolectric.buildService(SZTBluetoothService.class).create().get();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.app";
        shadowOf(app.getPackageManager()).installPackage(other);
        app.createPackageContext("com.other.app", 0).sendBroadcast(
                new Intent("ACTION_RECV_NCF_ZHT_APK_K3").putExtra("data", new byte[] {1}));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ReflectionHelpers.getField(szt, "responseData"));
        app.sendBroadcast(new Intent("ACTION_RECV_NCF_ZHT_APK_K3").putExtra("data", new byte[] {2}));
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new byte[] {2}, (byte[]) ReflectionHelpers.getField(szt, "responseData"));
    }
}
