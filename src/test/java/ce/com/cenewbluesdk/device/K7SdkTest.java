/*
 * Robolectric tests drive a K7Proxy against a shadowed BluetoothGatt. Each test starts the proxy,
 * builds a service holding a write and a notify characteristic, fakes the connection and idles the
 * main looper so the queued setup runs. Band traffic is simulated by encoding DevData items into
 * frames with framesOf and feeding each frame to onCharacteristicChanged. What the proxy writes is
 * read back from the shadow or from the write characteristic, and what it reports is read from the
 * end of messages. BleTransportAccess reaches the GATT object through reflection, and
 * OneWriteAtATime replaces the shadow so only one descriptor write can be pending.
 */
package ce.com.cenewbluesdk.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ce.com.cenewbluesdk.codec.K7Codec;
import ce.com.cenewbluesdk.entity.DevData;
import ce.com.cenewbluesdk.entity.SendFrame;
import ce.com.cenewbluesdk.entity.k7.K7_SendDevSettingStruct;
import ce.com.cenewbluesdk.entity.k7.SportData;
import ce.com.cenewbluesdk.utils.ByteUtils;
import ce.com.cenewbluesdk.utils.Crc16Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The K7 SDK: frames, connecting over GATT, a command acknowledged by the band, and the band's
 * step records handed to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class K7SdkTest {
    /**
     * The address given both to saveSetting before start() and to notifyConnection.
     */
    static final String MAC = "11:22:33:44:55:66";
    /**
     * Only the service has a fixed UUID; the characteristics get random ones, so the proxy can
     * tell them apart only by their properties.
     */
    static final UUID SERVICE = UUID.fromString("0000cc77-0000-1000-8000-00805f9b34fb");

    /**
     * Copies of every message the proxy's handler received, in arrival order; it is filled on the
     * main looper, so it grows only when that looper is idled.
     */
    final List<Message> messages = new ArrayList<>();

    /**
     * Frames an item the way a sender would: the codec is handed the item with its current index
     * set, one frame for each index from 0 to getTotalIndex().
     */
    private static List<byte[]> framesOf(DevData devData) {
        K7Codec codec = new K7Codec();
        List<byte[]> frames = new ArrayList<>();
        // Resetting the index first lets an item that was framed before be framed again from its
        // start.
        devData.setCurrentIndex(0);
        SendFrame frame = codec.encode(devData);
        frames.add(frame.data);
        // When the total index is 0 the loop never runs and the item yields one frame.
        while (devData.getCurrentIndex() < devData.getTotalIndex()) {
            devData.setCurrentIndex(devData.getCurrentIndex() + 1);
            frames.add(codec.encode(devData).data);
        }
        return frames;
    }

    @Test
    public void itemsTravelAsNumberedFramesAndAreRebuilt() {
        // The command and data type here must come back unchanged from the decoder.
        DevData data = new DevData(-0x2711, 4);
        byte[] body = new byte[30];
        for (int i = 0; i < body.length; i++) {
            // A varied body (0, 7, 14, ...) so a dropped or reordered slice would change the bytes
            // compared.
            body[i] = (byte) (i * 7);
        }
        data.setData(body);
        data.setItemLength(30);
        data.setItemNumber(1);
        List<byte[]> frames = framesOf(data);
        // The 30 body bytes and the frame headers take three frames, the first one filled to 20
        // bytes.
        assertEquals(3, frames.size());
        assertEquals(20, frames.get(0).length);
        // In the last frame, index 2 of 0 to 2, the first two bytes both hold 2; the same equality
        // marks a last frame in the test below.
        assertEquals(2, frames.get(2)[0]);
        assertEquals(2, frames.get(2)[1]);

        K7Codec codec = new K7Codec();
        // A frame that does not end the item yields null.
        assertNull(codec.decode(frames.get(0)));
        // a new first frame drops the item begun before it
        assertNull(codec.decode(frames.get(0)));
        assertNull(codec.decode(frames.get(1)));
        // The third frame completes the item begun by the repeated first frame, so the whole
        // 30-byte body comes back.
        DevData back = codec.decode(frames.get(2));
        assertEquals(-0x2711, back.getCmd());
        assertEquals(4, back.getDataType());
        assertEquals(30, back.getItemLength());
        assertArrayEquals(body, back.getData());
        // The decoded item's CRC equals Crc16Utils.crc16 over the same 30 bytes.
        assertEquals(Crc16Utils.crc16(body), back.getDataCrc16());
    }

    private static BluetoothGattCharacteristic characteristic(int property) {
        // Each call gets a new random UUID; a writable characteristic gets write permission and
        // any other gets read permission.
        return new BluetoothGattCharacteristic(UUID.randomUUID(), property,
                property == BluetoothGattCharacteristic.PROPERTY_WRITE
                        ? BluetoothGattCharacteristic.PERMISSION_WRITE : BluetoothGattCharacteristic.PERMISSION_READ);
    }

    /** The proxy's link to the band, connected with a service holding write and then notify. */
    private static BluetoothGatt linked(K7Proxy proxy, BluetoothGattCharacteristic write,
            BluetoothGattCharacteristic notify) {
        // The GATT object exists only after start(), so this must follow startedProxy().
        BluetoothGatt gatt = new BleTransportAccess(proxy).gatt();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(MAC);
        // Idling runs the discovery and connection callbacks the shadow queued, so the link is set
        // up before the caller writes or notifies.
        shadowOf(Looper.getMainLooper()).idle();
        return gatt;
    }

    /** The K7 proxy started on the band at MAC, its messages kept in messages. */
    private K7Proxy startedProxy() {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted and the adapter enabled before the proxy is built and started.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        K7Proxy proxy = new K7Proxy(app);
        proxy.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message because the looper recycles the original
                // once handleMessage returns, clearing what, arg1 and its data.
                messages.add(Message.obtain(msg));
            }
        });
        // The address is saved before start(), which opens the GATT link that BleTransportAccess
        // later reads.
        proxy.saveSetting(MAC);
        proxy.start();
        return proxy;
    }

    @Test
    public void connectsSendsSettingsAndHandsOnStepRecords() {
        K7Proxy proxy = startedProxy();
        BleTransportAccess band = new BleTransportAccess(proxy);
        BluetoothGatt gatt = band.gatt();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.notifyConnection(MAC);
        shadowOf(Looper.getMainLooper()).idle();
        // After the queued connection steps run the proxy reports state 1 and its latest message
        // has what 6.
        assertEquals(1, proxy.getState());
        assertEquals(6, messages.get(messages.size() - 1).what);

        byte z = 0;
        // A settings struct whose first field is 1 and whose other sixteen are 0; sending it
        // writes its frames through the write characteristic.
        proxy.getCommands().sendDevSetting(new K7_SendDevSettingStruct((byte) 1, z, z, z, z, z, z, z, z, z, z, z, z, z, z, z, z));
        byte[] written = shadowGatt.getLatestWrittenBytes();
        // every frame of the item is written before the band's answer
        assertEquals(written[1], written[0]);

        // The band's answer: command -0x63, type 103 and one status byte; this status leads to a
        // success report, while status 1 in the refusal test leads to a resend.
        DevData ack = new DevData(-0x63, 103);
        ack.setData(new byte[]{-0x65});
        for (byte[] f : framesOf(ack)) {
            notify.setValue(f);
            shadowGatt.getGattCallback().onCharacteristicChanged(gatt, notify);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The answer reaches the app as a message whose what is the hash of "RCVD_DEV_SET_k7" and
        // whose arg1 is 1.
        Message result = messages.get(messages.size() - 1);
        assertEquals("RCVD_DEV_SET_k7".hashCode(), result.what);
        assertEquals(1, result.arg1);

        // two step records (steps, distance, calories) of a day with 5 in all
        byte[] payload = new byte[3 + 2 * SportData.size()];
        // Byte 0 holds the day's total (5, read back as allItem) and byte 2 the number of records
        // in this item (2); byte 1 stays 0.
        payload[0] = 5;
        payload[2] = 2;
        // Record 0 starts at byte 3 with steps, distance and calories four bytes apart, lowest
        // byte first: byte 3 gives 100 steps, byte 7 gives 80, byte 11 gives 4.
        payload[3] = 100;
        payload[7] = 80;
        payload[11] = 4;
        // Record 1 starts at byte 15, which is 3 plus SportData.size(), so one record takes 12
        // bytes; (byte) 200 is -56 but reads back as 200, so the bytes are taken unsigned.
        payload[15] = (byte) 200;
        DevData steps = new DevData(-0x2711, 4);
        steps.setData(payload);
        // The CRC over the payload is set by hand here, as the band would send it.
        steps.setDataCrc16(Crc16Utils.crc16(payload));
        for (byte[] f : framesOf(steps)) {
            notify.setValue(f);
            shadowGatt.getGattCallback().onCharacteristicChanged(gatt, notify);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Message records = messages.get(messages.size() - 1);
        // data type 4 goes out as message 5
        assertEquals(5, records.what);
        // allItem comes from byte 0, not from how many records arrived.
        assertEquals(5, records.getData().getInt("allItem"));
        @SuppressWarnings("unchecked")
        ArrayList<SportData> list = (ArrayList<SportData>) records.getData().getSerializable("data");
        assertEquals(2, list.size());
        assertEquals(100, list.get(0).getSteps());
        assertEquals(80, list.get(0).getDistance());
        assertEquals(4, list.get(0).getCalories());
        assertEquals(200, list.get(1).getSteps());
        // the band's item is echoed back as the app's receipt
        assertEquals(-0x2711 & 0xFF, shadowGatt.getLatestWrittenBytes()[2] & 0xFF);
    }

    /** The stack's rule: a descriptor write is refused while another waits for its answer. */
    @Implements(BluetoothGatt.class)
    public static class OneWriteAtATime extends ShadowBluetoothGatt {
        /**
         * Descriptors written and not yet answered; the test answers them by removing them and
         * calling onDescriptorWrite itself.
         */
        final List<BluetoothGattDescriptor> waiting = new ArrayList<>();

        @Implementation
        @Override
        protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
            // add() always returns true, so a write is accepted and queued only when nothing is
            // pending; any second write while one waits returns false.
            return waiting.isEmpty() && waiting.add(descriptor);
        }
    }

    @Test
    @Config(shadows = OneWriteAtATime.class)
    public void everyNotifyingCharacteristicIsTurnedOnOneWriteAtATimeBeforeTheLinkIsReady() {
        K7Proxy proxy = startedProxy();
        BluetoothGatt gatt = new BleTransportAccess(proxy).gatt();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(characteristic(BluetoothGattCharacteristic.PROPERTY_WRITE));
        List<BluetoothGattCharacteristic> notifying = Arrays.asList(
                characteristic(BluetoothGattCharacteristic.PROPERTY_NOTIFY),
                characteristic(BluetoothGattCharacteristic.PROPERTY_NOTIFY));
        for (BluetoothGattCharacteristic ch : notifying) {
            // 0x2902 is the standard Client Characteristic Configuration descriptor, the one
            // written to switch notifications on.
            ch.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(ch);
        }
        // Shadow.extract returns this test's shadow class because @Config put it in place of the
        // default one.
        OneWriteAtATime stack = Shadow.extract(gatt);
        stack.addDiscoverableService(service);
        stack.notifyConnection(MAC);
        shadowOf(Looper.getMainLooper()).idle();

        List<BluetoothGattCharacteristic> turnedOn = new ArrayList<>();
        // The looper is not idled between answers, so the queue refills only if the proxy issues
        // the next descriptor write from inside onDescriptorWrite; otherwise the loop ends after
        // one answer and the lists differ.
        while (!stack.waiting.isEmpty()) {
            // The link must not count as ready while any descriptor is still unanswered.
            assertNotEquals(1, proxy.getState());
            BluetoothGattDescriptor descriptor = stack.waiting.remove(0);
            turnedOn.add(descriptor.getCharacteristic());
            stack.getGattCallback().onDescriptorWrite(gatt, descriptor, BluetoothGatt.GATT_SUCCESS);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Both notify characteristics are turned on, in the order the service holds them; the
        // write characteristic has no descriptor to write.
        assertEquals(notifying, turnedOn);
        // The ready state comes only after the last descriptor is answered.
        assertEquals(1, proxy.getState());
    }

    @Test
    public void aFailedWriteIsWrittenAgainNotReportedAsFailed() {
        K7Proxy proxy = startedProxy();
        BluetoothGattCharacteristic write = characteristic(BluetoothGattCharacteristic.PROPERTY_WRITE);
        BluetoothGatt gatt = linked(proxy, write, characteristic(BluetoothGattCharacteristic.PROPERTY_NOTIFY));

        byte z = 0;
        proxy.getCommands().sendDevSetting(new K7_SendDevSettingStruct((byte) 1, z, z, z, z, z, z, z, z, z, z, z, z, z, z, z, z));
        // The last frame written is kept, and emptying the characteristic makes any later rewrite
        // visible.
        byte[] frame = write.getValue();
        write.setValue(new byte[0]);
        // Cleared so that any failure report reaching the app would show up.
        messages.clear();
        // the band's stack reports the write failed
        shadowOf(gatt).getGattCallback().onCharacteristicWrite(gatt, write, BluetoothGatt.GATT_FAILURE);
        shadowOf(Looper.getMainLooper()).idle();
        // After the failed write the same frame is written again and nothing reaches the app.
        assertArrayEquals(frame, write.getValue());
        assertEquals(0, messages.size());
    }

    @Test
    public void anItemTheBandRefusesIsWrittenAgainNotReportedAsFailed() {
        K7Proxy proxy = startedProxy();
        BluetoothGattCharacteristic write = characteristic(BluetoothGattCharacteristic.PROPERTY_WRITE);
        BluetoothGattCharacteristic notify = characteristic(BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        BluetoothGatt gatt = linked(proxy, write, notify);

        byte z = 0;
        proxy.getCommands().sendDevSetting(new K7_SendDevSettingStruct((byte) 1, z, z, z, z, z, z, z, z, z, z, z, z, z, z, z, z));
        byte[] lastFrame = write.getValue();
        write.setValue(new byte[0]);
        messages.clear();
        // the band answers the item with a failure status
        DevData ack = new DevData(-0x63, 103);
        // Status byte 1, where the accepted answer above carried -0x65.
        ack.setData(new byte[]{1});
        for (byte[] f : framesOf(ack)) {
            notify.setValue(f);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // the item is written again from its first frame through to its last
        assertArrayEquals(lastFrame, write.getValue());
        // The refusal reaches the app as no message at all.
        assertEquals(0, messages.size());
    }

    @Test
    public void firmwareGoesOutChunkByChunkAsTheBandAsks() throws Exception {
        // Byte i of the image is i (mod 256), so the first image byte of a chunk shows where it
        // was cut.
        final byte[] image = new byte[300];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port, read back with getAddress().getPort() to build
        // the URL.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/k7.bin", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        K7Proxy proxy = new K7Proxy(app);
        proxy.setHandler(new Handler(Looper.getMainLooper()));
        proxy.saveSetting(MAC);
        proxy.start();
        BluetoothGatt gatt = new BleTransportAccess(proxy).gatt();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(MAC);
        shadowOf(Looper.getMainLooper()).idle();

        proxy.startOta("2.0", "1.0", "http://127.0.0.1:" + server.getAddress().getPort() + "/k7.bin");
        // Up to 250 rounds of 20 ms, about 5 s, idling the main looper each round so whatever the
        // download posts reaches the proxy and fills the send queue.
        for (int i = 0; i < 250 && proxy.sender.sendQueue.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);
        DevData first = proxy.sender.sendQueue.peek();
        // Type 115 is the chunk type that both chunks carry.
        assertEquals(115, first.getDataType());
        // 10-byte header (type, image length, chunk index), then bytes 0 to 239
        assertEquals(250, first.getData().length);
        // Bytes 2 to 5 hold the image length 300 and bytes 6 to 9 the chunk index 0, leaving 250 -
        // 10 = 240 image bytes.
        assertEquals(300, ByteUtils.bytesToInt(ByteUtils.subBytes(first.getData(), 2, 4)));
        assertEquals(0, ByteUtils.bytesToInt(ByteUtils.subBytes(first.getData(), 6, 4)));

        // the band has 240 bytes and reports it: the last 60 bytes follow as chunk 1
        byte[] progress = new byte[8];
        // The report holds the image length 300 and then the 240 bytes received, sent as data type
        // 10.
        System.arraycopy(ByteUtils.intToBytes(300), 0, progress, 0, 4);
        System.arraycopy(ByteUtils.intToBytes(240), 0, progress, 4, 4);
        DevData report = new DevData(-0x2711, 10);
        report.setData(progress);
        report.setDataCrc16(Crc16Utils.crc16(progress));
        for (byte[] f : framesOf(report)) {
            notify.setValue(f);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        }
        shadowOf(Looper.getMainLooper()).idle();
        DevData next = null;
        // The first chunk is still queued, so the loop keeps the last type-115 item that is not
        // that one.
        for (DevData d : proxy.sender.sendQueue) {
            if (d.getDataType() == 115 && d != first) {
                next = d;
            }
        }
        // 300 - 240 = 60 remaining bytes plus the 10-byte header gives 70; the byte after the
        // header is image[240].
        assertEquals(70, next.getData().length);
        assertEquals(1, ByteUtils.bytesToInt(ByteUtils.subBytes(next.getData(), 6, 4)));
        assertEquals(image[240], next.getData()[10]);
    }

    /** Reaches the proxy's GATT link. */
    static class BleTransportAccess {
        /**
         * Works for any DeviceProxy by reading the GATT object out of its transport.
         */
        final DeviceProxy proxy;

        BleTransportAccess(DeviceProxy proxy) {
            this.proxy = proxy;
        }

        BluetoothGatt gatt() {
            try {
                // getDeclaredField searches only the transport's own class, so "gatt" must be
                // declared there, not in a superclass; setAccessible opens it even when private.
                java.lang.reflect.Field f = proxy.transport.getClass().getDeclaredField("gatt");
                f.setAccessible(true);
                return (BluetoothGatt) f.get(proxy.transport);
            } catch (Exception e) {
                // Any reflection failure fails the test as an AssertionError instead of a checked
                // exception.
                throw new AssertionError(e);
            }
        }
    }
}
