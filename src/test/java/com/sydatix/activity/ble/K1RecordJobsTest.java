package com.sydatix.activity.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import com.cymetro.bluetoothmanager.manager.BleManager;
import com.cymetro.bluetoothmanager.transfer.TransmitQueue;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.cymetro.common.util.CrcUtil;
import com.sydatix.activity.history.ChartPeriod;
import com.sydatix.datamanager.bluetooth.DeviceRegistry;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.entity.K3DevSport;
import com.sydatix.util.SettingsStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The K1 band connects (its session's mode) and its sport records over GATT are stored as the K3's and posted as 309. */
@RunWith(RobolectricTestRunner.class)
public class K1RecordJobsTest {
    static final String MAC = "AA:BB:CC:DD:EE:1C";

    final K1BandStandIn band = new K1BandStandIn();
    public final List<EventMessage> events = new ArrayList<EventMessage>();

    public void onEvent(EventMessage message) {
        events.add(message);
    }

    @After
    public void tearDown() {
        EventPoster.unregister(this);
    }

    private void run() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(TransmitQueue.thread.getLooper()).idle();
            band.pump();
        }
    }

    @Test
    public void bandsSportRecordIsStoredAsTheK3s() {
        SettingsStore.getInstance().setUserId("u1");
        EventPoster.register(this);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Object link = ReflectionHelpers.getField(BleManager.getInstance().getProxy(), "connection");
        shadowOf(ReflectionHelpers.<BluetoothAdapter>getField(link, "adapter")).setEnabled(true);
        assertTrue(BleManager.getInstance().getProxy().connect(MAC));
        band.accept(ReflectionHelpers.<BluetoothGatt>getField(link, "bluetoothGatt"));
        run();
        // the band's session is connected, as the account tab's device list reads it
        assertEquals(0, DeviceRegistry.getInstance().getSession("K1").getMode());

        // one 16-byte record (little-endian): time in seconds, steps, distance, kcal, minutes
        byte[] record = new byte[16];
        int seconds = (int) (System.currentTimeMillis() / 1000L) - 3600;
        int[][] fields = {{0, 4, seconds}, {4, 4, 1234}, {8, 4, 900}, {12, 2, 56}, {14, 2, 20}};
        for (int[] field : fields) {
            for (int i = 0; i < field[1]; i++) {
                record[field[0] + i] = (byte) (field[2] >> (8 * i));
            }
        }
        int crc = CrcUtil.calculateCrc(record);
        byte[] head = {1, 2, 5, 0x10, 1, 16, (byte) crc, (byte) (crc >> 8), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        byte[] data = new byte[20];
        data[0] = 1;
        data[1] = 2;
        data[2] = 5;
        data[3] = 0x11;
        System.arraycopy(record, 0, data, 4, 16);
        for (byte[] frame : new byte[][]{head, data}) {
            band.notify.setValue(frame);
            shadowOf(band.gatt).getGattCallback().onCharacteristicChanged(band.gatt, band.notify);
            run();
        }

        K3DevSport posted = null;
        for (EventMessage e : events) {
            if (e.what == 309) {
                posted = (K3DevSport) e.obj;
            }
        }
        assertEquals(1234, posted.getStep());
        K3DevSport stored = HistoryProxyRegistry.getSportProxy().getRangeSummary("u1", posted.getTime(),
                posted.getTime().plusMillis(ChartPeriod.HOUR_HALF.getInterval()));
        assertEquals(1234, stored.getStep());
        assertEquals(56, stored.getCalorie());
    }
}
