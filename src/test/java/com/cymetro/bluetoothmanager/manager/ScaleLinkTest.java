package com.cymetro.bluetoothmanager.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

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

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * The scale over GATT: connect, the device-info request, and the scale's answer reaching the
 * pairing screen as event 144.
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleLinkTest {
    static final String MAC = "AA:BB:CC:DD:EE:01";

    public final List<EventMessage> events = new ArrayList<>();

    public void onEvent(EventMessage message) {
        events.add(message);
    }

    @After
    public void tearDown() {
        EventPoster.unregister(this);
    }

    private static void drain() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(TransmitQueue.thread.getLooper()).idle();
        }
    }

    @Test
    public void scaleConnectsAsksForItsInfoAndItsAnswerReachesTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothManager2.setApplication(app);
        EventPoster.register(this);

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

        // 5 s after connecting the app asks for the device info: cmd 4, type 2, scale layout 3
        shadowOf(Looper.getMainLooper()).idleFor(BleManager2.getSendBleDataDelay(), TimeUnit.MILLISECONDS);
        drain();
        byte[] request = shadowGatt.getLatestWrittenBytes();
        assertEquals(3, request[0]);
        assertEquals(4, request[1]);
        assertEquals(2, request[2]);

        // the scale answers with its 18-byte info: model 'S','C', owner id 42 in the header
        byte[] info = new byte[18];
        info[0] = 'S';
        info[1] = 'C';
        int crc = CrcUtil.calculateCrc(info);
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
        byte[] d1 = new byte[20];
        byte[] d2 = new byte[20];
        d1[0] = d2[0] = 3;
        d1[1] = d2[1] = 2;
        d1[2] = d2[2] = 2;
        d1[3] = 0x21;
        d2[3] = 0x22;
        System.arraycopy(info, 0, d1, 4, 16);
        System.arraycopy(info, 16, d2, 4, 2);
        for (byte[] frame : new byte[][]{head, d1, d2}) {
            notify.setValue(frame);
            shadowGatt.getGattCallback().onCharacteristicChanged(gatt, notify);
            drain();
        }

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
    }

    /** The GATT object the link opened (the app keeps it to itself until it connects). */
    private static BluetoothGatt gattOf(BleManager2 manager) {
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
