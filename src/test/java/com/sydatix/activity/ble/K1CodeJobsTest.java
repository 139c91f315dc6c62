package com.sydatix.activity.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.cymetro.bluetoothmanager.entity.Send_Free_Remind_Struct;
import com.cymetro.bluetoothmanager.manager.BleManager;
import com.cymetro.bluetoothmanager.transfer.TransmitQueue;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.sydatix.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The K1 band over GATT answering the app: the pairing code reaches the band and its ACK starts
 * the code screen's countdown (110), a lost band closes it (130), and settings the band takes or
 * refuses reach the settings screens as 109 or 118.
 */
@RunWith(RobolectricTestRunner.class)
public class K1CodeJobsTest {
    static final String MAC = "AA:BB:CC:DD:EE:1A";

    final K1BandStandIn band = new K1BandStandIn();
    public final List<String> events = new ArrayList<String>();

    public void onEvent(EventMessage message) {
        events.add(message.what + ":" + message.obj);
    }

    @Before
    public void setUp() {
        EventPoster.register(this);
    }

    @After
    public void tearDown() {
        EventPoster.unregister(this);
    }

    /** Runs the main looper, the link thread and the band until all are idle, then moves ms on. */
    private void run(long ms) {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(TransmitQueue.thread.getLooper()).idle();
            if (band.gatt != null) {
                band.pump();
            }
        }
        if (ms > 0) {
            Screens.idle(ms);
            shadowOf(TransmitQueue.thread.getLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
            run(0);
        }
    }

    /** The search screen finds the band by its advertisement, connects and opens the code screen. */
    private VerificationCodeActivity connect() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // the link outlives a test (its adapter too): a scan it began under the last one ends
        Object link = ReflectionHelpers.getField(BleManager.getInstance().getProxy(), "connection");
        BleManager.getInstance().getProxy().stopScan();
        BluetoothAdapter adapter = ReflectionHelpers.getField(link, "adapter");
        shadowOf(adapter).setEnabled(true);
        BluetoothSearchActivity search = Robolectric.buildActivity(BluetoothSearchActivity.class).setup().get();
        // manufacturer data holding 0x11 marks the band
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice(MAC), -50,
                new byte[]{2, 1, 6, 3, (byte) 0xFF, 0x11, 0});
        Screens.idle(0);
        band.accept(ReflectionHelpers.<BluetoothGatt>getField(link, "bluetoothGatt"));
        run(0);
        assertTrue(BleManager.getInstance().getProxy().isConnected());
        return (VerificationCodeActivity) Screens.next(search);
    }

    private byte[] lastBlock(int dataType) {
        byte[] found = null;
        for (byte[] block : band.blocks) {
            if (block[0] == (byte) dataType) {
                found = block;
            }
        }
        return found;
    }

    @Test
    public void bandShowsTheCodeItsAckStartsTheCountdownAndALostBandClosesTheScreen() {
        VerificationCodeActivity screen = connect();
        run(BleManager.getSendBleDataDelay());

        // command 110, type 2 (pairing code), six ASCII digits: the code the screen checks against
        byte[] code = lastBlock(110);
        assertEquals(2, code[1]);
        assertEquals(String.format("%06d", screen.retryCount), new String(code, 3, 6, StandardCharsets.US_ASCII));
        assertTrue(events.contains("110:null"));
        assertTrue(screen.chromText.getText().toString().startsWith("30 s"));
        // and runs
        run(1000);
        assertFalse(screen.chromText.getText().toString().startsWith("30 s"));
        assertFalse(screen.isFinishing());

        events.clear();
        band.leave();
        run(0);
        assertTrue(events.contains("130:null"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void settingTheBandTakesIsPostedAs109AndOneItRefusesAs118() {
        connect();
        byte z = 0;
        BleManager.getInstance().getCommandSender().sendIdleAlert(new Send_Free_Remind_Struct((byte) 1, (byte) 60, z, z, z, z));
        run(0);
        assertTrue(events.contains("109:108"));
        assertFalse(events.contains("118:108"));

        // refused
        band.answer = 1;
        BleManager.getInstance().getCommandSender().sendIdleAlert(new Send_Free_Remind_Struct((byte) 1, (byte) 30, z, z, z, z));
        run(0);
        assertTrue(events.contains("118:108"));
    }
}
