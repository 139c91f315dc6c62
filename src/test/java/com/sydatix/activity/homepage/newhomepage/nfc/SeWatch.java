package com.sydatix.activity.homepage.newhomepage.nfc;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.cymetro.bluetoothmanager.entity.Dev_Info_Struct_K3;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.cymetro.bluetoothmanager.transfer.TransmitQueue;
import com.cymetro.common.util.CrcUtil;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.util.SeHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Test-side K3 watch with a Shenzhen Tong secure element, on the app's RFCOMM link: it
 * acknowledges each block the app sends, and answers an NFC command block (data type 124) with a
 * reply block (data type 17) holding what its card answers to the APDU. The data of the other
 * blocks is kept per data type.
 */
public final class SeWatch {
    static final String MAC = "C0:FF:EE:00:00:24";
    static final String SZT = "535A542E57414C4C45542E454E56";
    static final String CPLC = "4790" + "5044" + "0100" + "9999" + "0001" + "0203" + "1122" + "3344"
            + "0000000000000000000000000000000000000000000000000000";

    /** The card: APDU (hex) to its answer (hex, status word last). */
    final Map<String, String> card = new HashMap<>();
    /** The APDUs the card was given, in order. */
    final List<String> apdus = new ArrayList<>();
    /** The data the app sent in blocks of each other data type, in order. */
    public final Map<Integer, ByteArrayOutputStream> received = new HashMap<>();

    /** Multi-packet bridge: a block holds a count and length-prefixed APDUs, answered alike. */
    boolean multi;

    private InputStream fromApp;
    private OutputStream toApp;
    private byte[] head;
    private ByteArrayOutputStream data = new ByteArrayOutputStream();

    /** A card with the SZT applet holding card number and balance (cents), no trades. */
    public SeWatch(String cardNo, int balance) {
        card.put("00A4040000", "9000");
        card.put("80CA9F7F00", "9F7F2A" + CPLC + "9000");
        if (cardNo != null) {
            card.put("00A404000E" + SZT, "9000");
            card.put("00B095001E", "000000000000000000000000" + cardNo + "00000000000000000000" + "9000");
            card.put("805C000204", String.format("%08X", balance) + "9000");
        }
    }

    /** The bound K3 connects, with this software version. */
    public void connect(int major, int minor) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BleSettings.getInstance().saveAddress(MAC, "K3");
        BluetoothDevice watch = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        BluetoothSocket socket = watch.createRfcommSocketToServiceRecord(
                java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // Robolectric's one shadow socket is built without its remote device; a real one has it
        ReflectionHelpers.setField(socket, "mDevice", watch);
        fromApp = shadowOf(socket).getOutputStreamSink();
        toApp = shadowOf(socket).getInputStreamFeeder();
        BleManager3.getInstance().getProxy().connect(MAC);
        until(() -> DeviceRegistry.getInstance().getSession("K3").getMode() == 0);
        DeviceRegistry.getInstance().getSession("K3").putAttribute(Dev_Info_Struct_K3.class,
                new Dev_Info_Struct_K3(0, major, minor, 0, 0, 0));
    }

    /** Ends the link as on a phone when the watch goes. */
    public void disconnect() {
        DeviceRegistry.getInstance().getSession("K3").setMode(1);
        BleManager3.getInstance().getProxy().disconnect();
        // the app hears of it on its loopers, which clears its send queues
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(TransmitQueue.thread.getLooper()).idle();
        ShadowBluetoothDevice.reset();
        SeHelper.clearSeData();
    }

    /** Runs the app's loopers and serves the link until the condition holds (or 20 s pass). */
    public boolean until(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 2000 && !cond.call(); i++) {
            // the link's timers run on the looper clock
            shadowOf(Looper.getMainLooper()).idleFor(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (TransmitQueue.thread != null) {
                shadowOf(TransmitQueue.thread.getLooper()).idle();
            }
            serve();
            Thread.sleep(10);
        }
        return cond.call();
    }

    private void serve() throws Exception {
        while (fromApp.available() >= 20) {
            byte[] frame = new byte[20];
            int n = 0;
            while (n < 20) {
                n += fromApp.read(frame, n, 20 - n);
            }
            int count = (frame[3] >> 4) & 0x0F;
            int index = frame[3] & 0x0F;
            if (index == 0) {
                head = frame;
                data.reset();
            } else {
                data.write(frame, 4, 16);
            }
            if (head != null && index == count && (frame[1] == 2 || frame[1] == 4)) {
                // the card (123) goes unacknowledged, as the app's sender expects
                if (frame[2] != 123) {
                    byte[] ack = new byte[20];
                    ack[0] = 4;
                    ack[1] = 5;
                    ack[2] = frame[2];
                    toApp.write(ack);
                    toApp.flush();
                }
                int length = (head[4] & 0xFF) * (head[5] & 0xFF);
                if (frame[2] != 124) {
                    if (!received.containsKey(frame[2] & 0xFF)) {
                        received.put(frame[2] & 0xFF, new ByteArrayOutputStream());
                    }
                    received.get(frame[2] & 0xFF).write(data.toByteArray(), 0, Math.min(length, data.size()));
                } else {
                    byte[] apdu = java.util.Arrays.copyOf(data.toByteArray(), length);
                    if (head[8] != 1) {
                        reply(multi ? answerAll(apdu) : answer(SeHelper.bytesToHex(apdu).toUpperCase(Locale.US)));
                    }
                }
                head = null;
            }
        }
    }

    private String answer(String apdu) {
        apdus.add(apdu);
        String answer = card.get(apdu);
        return answer != null ? answer : "6A82";
    }

    private String answerAll(byte[] packed) {
        StringBuilder answers = new StringBuilder(String.format("%02X", packed[0]));
        for (int i = 0, p = 1; i < packed[0]; i++) {
            int len = packed[p] & 0xFF;
            String answer = answer(SeHelper.bytesToHex(java.util.Arrays.copyOfRange(packed, p + 1, p + 1 + len))
                    .toUpperCase(Locale.US));
            answers.append(String.format("%02X", answer.length() / 2)).append(answer);
            p += 1 + len;
        }
        return answers.toString();
    }

    /** One reply block: header [kind 1, channel length, crc, 12 bytes: 0, size, position], data. */
    private void reply(String hex) throws Exception {
        byte[] payload = SeHelper.hexToBytes(hex);
        int crc = CrcUtil.calculateCrc(payload);
        int frames = (payload.length + 15) / 16;
        byte[] first = new byte[20];
        first[0] = 4;
        first[1] = 2;
        first[2] = 17;
        first[3] = (byte) (frames << 4);
        first[4] = 1;
        first[5] = (byte) payload.length;
        first[6] = (byte) crc;
        first[7] = (byte) (crc >> 8);
        first[9] = (byte) payload.length;
        first[10] = (byte) (payload.length >> 8);
        toApp.write(first);
        for (int i = 0; i < frames; i++) {
            byte[] frame = new byte[20];
            frame[0] = 4;
            frame[1] = 2;
            frame[2] = 17;
            frame[3] = (byte) ((frames << 4) | (i + 1));
            System.arraycopy(payload, i * 16, frame, 4, Math.min(16, payload.length - i * 16));
            toApp.write(frame);
        }
        toApp.flush();
    }
}
