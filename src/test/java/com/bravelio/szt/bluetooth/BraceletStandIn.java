package com.bravelio.szt.bluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.cymetro.bluetoothmanager.transfer.TransmitQueue;
import com.cymetro.common.util.CrcUtil;
import com.evvonix.nfc.CardStandIn;

import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for the app's bracelet (a K3) over Robolectric's RFCOMM socket, whose card is the
 * CardStandIn card: it acknowledges each block the app sends and runs the card commands it gets.
 */
public class BraceletStandIn {
    private final InputStream fromApp;
    private final OutputStream toApp;
    private final ByteArrayOutputStream command = new ByteArrayOutputStream();

    /** The app's K3 link (BleManager3) connects to the bracelet at mac. */
    public BraceletStandIn(String mac) throws Exception {
        BluetoothDevice bracelet = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        BluetoothSocket socket = bracelet.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // Robolectric's one shadow socket is built without its remote device; a real one has it
        ReflectionHelpers.setField(socket, "mDevice", bracelet);
        fromApp = shadowOf(socket).getOutputStreamSink();
        toApp = shadowOf(socket).getInputStreamFeeder();
        BleManager3.getInstance().getProxy().connect(mac);
    }

    /** Runs the app's loopers and answers what the app has written: a card command (data type
     * 124) is run on the card and the answer sent back as a data type 17 block. */
    public void pump() throws Exception {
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
                    answer(CardStandIn.unhex(CardStandIn.answer(Arrays.copyOf(apdu, size))));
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

}
