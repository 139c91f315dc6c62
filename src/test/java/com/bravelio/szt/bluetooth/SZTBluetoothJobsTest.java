package com.bravelio.szt.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import bluetooth.ipc.BluetoothService;

import com.cymetro.bluetoothmanager.BluetoothManager2;
import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.cymetro.bluetoothmanager.transfer.TransmitQueue;
import com.cymetro.common.util.CrcUtil;
import com.evvonix.nfc.CardStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The pass-through service an outside transit app binds: its card commands go to the app's
 * bracelet (a K3 over Robolectric's RFCOMM socket, whose card is the CardStandIn card) and the
 * card's answers come back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class SZTBluetoothJobsTest {
    static final String MAC = "C0:FF:EE:00:00:07";

    private InputStream fromApp;
    private OutputStream toApp;
    private final ByteArrayOutputStream command = new ByteArrayOutputStream();

    @After
    public void tearDown() {
        ShadowBluetoothDevice.reset();
    }

    /** The bracelet: acknowledges each block the app sends; a card command (data type 124) is run
     * on the card and the answer sent back as a data type 17 block. */
    private void pump() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(TransmitQueue.thread.getLooper()).idle();
        while (fromApp.available() >= 20) {
            byte[] f = new byte[20];
            int n = 0;
            while (n < 20) {
                n += fromApp.read(f, n, 20 - n);
            }
            int index = f[3] & 0x0F, count = (f[3] >> 4) & 0x0F;
            if (f[2] == 124 && index == 0) {
                command.reset();
            } else if (f[2] == 124) {
                command.write(f, 4, 16);
            }
            if ((f[1] == 2 || f[1] == 4) && index == count) {
                write(new byte[] {4, 5, f[2]});
                if (f[2] == 124) {
                    // the frames do not carry the command's length: its zero padding is dropped
                    byte[] apdu = command.toByteArray();
                    int size = apdu.length;
                    while (size > 0 && apdu[size - 1] == 0) {
                        size--;
                    }
                    answer(CardStandIn.unhex(CardStandIn.answer(java.util.Arrays.copyOf(apdu, size))));
                }
            }
        }
    }

    private void answer(byte[] reply) throws Exception {
        int frames = (reply.length + 15) / 16, crc = CrcUtil.calculateCrc(reply);
        write(new byte[] {4, 2, 17, (byte) (frames << 4), 1, (byte) reply.length, (byte) crc, (byte) (crc >> 8),
                0, (byte) reply.length, 0, 0, 0});
        for (int i = 0; i < frames; i++) {
            byte[] f = new byte[20];
            f[0] = 4;
            f[1] = 2;
            f[2] = 17;
            f[3] = (byte) ((frames << 4) | (i + 1));
            System.arraycopy(reply, i * 16, f, 4, Math.min(16, reply.length - i * 16));
            write(f);
        }
    }

    private void write(byte[] start) throws Exception {
        byte[] f = new byte[20];
        System.arraycopy(start, 0, f, 0, start.length);
        toApp.write(f);
        toApp.flush();
        Thread.sleep(20);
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

        BluetoothDevice bracelet = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        BluetoothSocket socket = bracelet.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // Robolectric's one shadow socket is built without its remote device; a real one has it
        ReflectionHelpers.setField(socket, "mDevice", bracelet);
        fromApp = shadowOf(socket).getOutputStreamSink();
        toApp = shadowOf(socket).getInputStreamFeeder();
        assertTrue(BleManager3.getInstance().getProxy().connect(MAC));
        for (int i = 0; i < 200 && !szt.isConnected(); i++) {
            pump();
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
            pump();
            Thread.sleep(10);
        }
        assertEquals("51000022222222229000", CardStandIn.hex(got.get()));
        assertTrue(CardStandIn.sent.contains("00A4000002DDF1"));
    }
}
