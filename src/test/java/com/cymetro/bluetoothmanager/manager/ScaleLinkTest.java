/*
 * Drives the scale link end to end on Robolectric: the singleton BleManager2 connects through its
 * proxy, the test reaches its BluetoothGatt by reflection, offers a service with one notify and
 * three write characteristics, and then plays the scale by pushing frames through the shadow's
 * GATT callback and reading back what was written. Two loopers carry the work, the main one and
 * TransmitQueue's link thread, so every stimulus is followed by drain or a bounded wait. The test
 * instance itself subscribes to EventPoster and collects events, and both tests share the manager
 * singleton and its device object.
 */
package com.cymetro.bluetoothmanager.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cymetro.bluetoothmanager.BluetoothManager2;
import com.cymetro.bluetoothmanager.ble.BleConnection;
import com.cymetro.bluetoothmanager.entity.DeviceInfo2;
import com.cymetro.bluetoothmanager.transfer.TransmitQueue;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.cymetro.common.util.CrcUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * The scale over GATT: connect, the device-info request, the scale's answer reaching the pairing
 * screen as event 144, and a firmware update.
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleLinkTest {
    /**
     * The same address goes to proxy.connect and to notifyConnection, so the shadow reports the
     * connection for the device being connected.
     */
    static final String MAC = "AA:BB:CC:DD:EE:01";

    /**
     * Filled by onEvent in arrival order while the test is registered; read only after the info
     * frames are delivered.
     */
    public final List<EventMessage> events = new ArrayList<>();

    /**
     * Receives the EventMessages that EventPoster delivers once register(this) has run, as the
     * subscriber test in CommonJobsTest shows for the same method shape.
     */
    public void onEvent(EventMessage message) {
        events.add(message);
    }

    @After
    public void tearDown() {
        // EventPoster is static, so without this the finished test object would keep collecting
        // events posted by later tests.
        EventPoster.unregister(this);
    }

    /**
     * Alternates the main looper and the link thread's looper ten times, because work run on one
     * can post more work to the other; idle() runs only tasks already due, so delayed work waits
     * for idleFor.
     */
    private static void drain() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(TransmitQueue.thread.getLooper()).idle();
        }
    }

    @Test
    public void scaleConnectsAsksForItsInfoAndTakesAFirmwareUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and an enabled default adapter are set before init and connect, so the
        // connect path runs against a ready adapter.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothManager2.setApplication(app);
        EventPoster.register(this);

        // getInstance hands back the same manager in both tests, so state such as the device
        // object carries over between them.
        BleManager2 manager = BleManager2.getInstance();
        manager.init(app, "SCALE", null);
        BleConnection proxy = manager.getProxy();
        assertTrue(proxy.connect(MAC));
        // Read only after connect, because the GATT object is created by the connect call.
        BluetoothGatt gatt = gattOf(manager);

        // Only the service UUID is fixed; the characteristic UUIDs are random, so nothing here
        // depends on them.
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000cc08-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(notify);
        // Kept so the firmware header can be read straight from the first write characteristic
        // later.
        List<BluetoothGattCharacteristic> writes = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.randomUUID(),
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
            service.addCharacteristic(ch);
            writes.add(ch);
        }
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        // The service is registered before notifyConnection so that discovery triggered by the
        // connection can find it.
        shadowGatt.addDiscoverableService(service);
        shadowGatt.notifyConnection(MAC);
        drain();
        assertTrue(proxy.isConnected());

        // 5 s after connecting the app asks for the device info: cmd 4, type 2, scale layout 3
        shadowOf(Looper.getMainLooper()).idleFor(BleManager2.getSendBleDataDelay(), TimeUnit.MILLISECONDS);
        drain();
        // getLatestWrittenBytes is the last write on the GATT object, so it shows the request only
        // because nothing else was written after the delay.
        byte[] request = shadowGatt.getLatestWrittenBytes();
        assertEquals(3, request[0]);
        assertEquals(4, request[1]);
        assertEquals(2, request[2]);

        // the scale answers with its 18-byte info: model 'S','C', owner id 42 in the header
        byte[] info = new byte[18];
        info[0] = 'S';
        info[1] = 'C';
        // The CRC covers all 18 info bytes and goes into the header low byte first: head[6] takes
        // the low byte, head[7] the bits shifted down by 8.
        int crc = CrcUtil.calculateCrc(info);
        // Byte 3 marks the frame's place in the block (0x20 header, 0x21 and 0x22 the data
        // frames); bytes 4 and 5 are 1 and 18, and byte 8 carries the 42 read back through
        // getFlags.
        byte[] head = new byte[20];
        head[0] = 3;
        head[1] = 2;
        head[2] = 2;
        head[3] = 0x20;
        head[4] = 1;
        head[5] = 18;
        head[6] = (byte) crc;
        head[7] = (byte) (crc >> 8);
        head[8] = 42;
        // Each 20-byte frame holds 16 payload bytes after a 4-byte prefix, so 18 bytes split as 16
        // in d1 and 2 in d2.
        byte[] d1 = new byte[20];
        byte[] d2 = new byte[20];
        d1[0] = d2[0] = 3;
        d1[1] = d2[1] = 2;
        d1[2] = d2[2] = 2;
        d1[3] = 0x21;
        d2[3] = 0x22;
        System.arraycopy(info, 0, d1, 4, 16);
        System.arraycopy(info, 16, d2, 4, 2);
        // Frames go in one at a time with a drain between, so each is handled before the next
        // arrives.
        for (byte[] frame : new byte[][]{head, d1, d2}) {
            notify.setValue(frame);
            shadowGatt.getGattCallback().onCharacteristicChanged(gatt, notify);
            drain();
        }

        // The last event with what 144 wins; if none arrives, found stays null and the cast below
        // fails with a NullPointerException.
        EventMessage found = null;
        for (EventMessage e : events) {
            if (e.what == 144) {
                found = e;
            }
        }
        DeviceInfo2 deviceInfo = (DeviceInfo2) found.obj;
        assertEquals(42, deviceInfo.getFlags());
        // the block is acknowledged on the last write characteristic
        byte[] ack = shadowGatt.getLatestWrittenBytes();
        assertEquals(5, ack[1]);
        assertEquals(0, ack[12]);

        // firmware update: two images of 300 bytes, each announced by a header and sent in frames
        // of 256 bytes; the scale answers each frame
        final List<Message> progress = new ArrayList<>();
        // The image holds 0..299 cast to bytes, so the sum adds the unsigned values: 0..255 gives
        // 32640 and the wrapped 0..43 gives 946, 33586 in all, which fits the two header bytes
        // unchanged.
        byte[] image = new byte[300];
        int sum = 0;
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) i;
            sum += i & 0xFF;
        }
        // The handler copies each message with Message.obtain, because the looper recycles the
        // original after handleMessage returns.
        manager.getDevice().startOta(image, image, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                progress.add(Message.obtain(msg));
            }
        });
        // Read with no drain first, so the header is already on the first write characteristic
        // when startOta returns.
        byte[] header = writes.get(0).getValue();
        assertEquals((byte) 0xFE, header[0]);
        assertEquals(2, header[1]);
        // Length and sum are big-endian here: 300 is 0x01 then 0x2C.
        assertEquals(300, ((header[2] & 0xFF) << 8) | (header[3] & 0xFF));
        assertEquals(sum & 0xFFFF, ((header[4] & 0xFF) << 8) | (header[5] & 0xFF));

        // After answer n the loop waits until n+1 messages of what 10001 or 10002 have come;
        // waitFor itself asserts nothing, the checks below do.
        for (int answer = 0; answer < 2; answer++) {
            notify.setValue(new byte[]{1, 0, 0});
            shadowGatt.getGattCallback().onCharacteristicChanged(gatt, notify);
            final int expected = answer + 1;
            waitFor(progress, expected);
        }
        assertEquals(10001, progress.get(0).what);
        assertEquals("2-2", progress.get(0).obj);
        assertEquals(10002, progress.get(progress.size() - 1).what);
        assertFalse(manager.getDevice().isUpgrading());
        // the last frame's packets go out before the test ends
        writesAllQueued(manager);
    }

    @Test
    public void firmwareUpdateWithAOneFrameFirstImageRunsToItsEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothManager2.setApplication(app);
        // Same singleton as the first test, re-initialised and reconnected on the same address.
        BleManager2 manager = BleManager2.getInstance();
        manager.init(app, "SCALE", null);
        BleConnection proxy = manager.getProxy();
        assertTrue(proxy.connect(MAC));
        BluetoothGatt gatt = gattOf(manager);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000cc08-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(notify);
        for (int i = 0; i < 3; i++) {
            service.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(),
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.notifyConnection(MAC);
        drain();
        assertTrue(proxy.isConnected());

        // a first image of 200 bytes is one frame; the second, of 300 bytes, two
        final List<Message> progress = new ArrayList<>();
        // Two zero-filled images of different lengths; only their sizes matter to this test.
        manager.getDevice().startOta(new byte[200], new byte[300], new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                progress.add(Message.obtain(msg));
            }
        });
        // The loop stops answering once the update ends, so a finished update gets no extra
        // notification; each pass waits for a total of two progress messages.
        for (int answer = 0; answer < 2 && manager.getDevice().isUpgrading(); answer++) {
            notify.setValue(new byte[]{1, 0, 0});
            shadowGatt.getGattCallback().onCharacteristicChanged(gatt, notify);
            waitFor(progress, 2);
        }
        assertFalse(manager.getDevice().isUpgrading());
        assertEquals(10002, progress.get(progress.size() - 1).what);
        writesAllQueued(manager);
    }

    /** Runs the loopers until every packet the update queued is written (10 s at most). */
    private static void writesAllQueued(BleManager2 manager) throws InterruptedException {
        // Holds the device's live internal queue list by reflection, so each isEmpty check sees
        // packets being taken off; 200 rounds of 50 ms bound the wait at about 10 s.
        List<?> queued = ReflectionHelpers.getField(ReflectionHelpers.getField(manager.getDevice(), "commandQueue"), "mCommandQueue");
        for (int i = 0; i < 200 && !queued.isEmpty(); i++) {
            drain();
            Thread.sleep(50);
        }
        assertTrue(queued.isEmpty());
    }

    /** Runs the loopers until count 10001/10002 messages came (10 s at most). */
    private static void waitFor(List<Message> progress, int count) throws InterruptedException {
        // Returns after 200 rounds whether or not the count was reached, leaving the judgement to
        // the caller's asserts.
        for (int i = 0; i < 200 && countOf(progress) < count; i++) {
            drain();
            Thread.sleep(50);
        }
    }

    /**
     * Counts only messages with what 10001 or 10002; any other progress message is ignored.
     */
    private static int countOf(List<Message> progress) {
        int n = 0;
        for (Message m : progress) {
            if (m.what == 10001 || m.what == 10002) {
                n++;
            }
        }
        return n;
    }

    /** The GATT object the link opened (the app keeps it to itself until it connects). */
    private static BluetoothGatt gattOf(BleManager2 manager) {
        // Follows bleInterface, then connection, then bluetoothGatt; a missing field, a null link
        // or a wrong type is turned into an AssertionError that carries the cause.
        try {
            java.lang.reflect.Field connection = manager.bleInterface.getClass().getDeclaredField("connection");
            connection.setAccessible(true);
            Object link = connection.get(manager.bleInterface);
            java.lang.reflect.Field gatt = link.getClass().getDeclaredField("bluetoothGatt");
            gatt.setAccessible(true);
            return (BluetoothGatt) gatt.get(link);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
