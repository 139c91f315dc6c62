package com.sydatix.activity.zxing.xmingactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.sydatix.R;
import com.sydatix.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.UUID;

import ce.com.cenewbluesdk.codec.K7Codec;
import ce.com.cenewbluesdk.device.DeviceManager;
import ce.com.cenewbluesdk.device.K7Proxy;
import ce.com.cenewbluesdk.entity.DevData;

/**
 * Pairing the K7 sport watch: the scan lists the watches found, the tapped one is connected, the
 * app asks it to pair and the watch's answer makes it the account's sport device; a scan that
 * finds nothing offers a new one.
 */
@RunWith(RobolectricTestRunner.class)
public class K7PairingJobsTest {
    static final String MAC = "11:22:33:44:55:77";

    private static void bluetoothOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    private static ChooseSportDEVActivity openChooser(SportStartPairActivity start) {
        Screens.idle(600); // taps within 500 ms of the last one are dropped
        start.findViewById(R.id.tv_startmatch_k1).performClick();
        return (ChooseSportDEVActivity) Screens.next(start);
    }

    @Test
    public void listedWatchIsConnectedAndPairedAsTheSportDevice() {
        bluetoothOn();
        SportStartPairActivity start = Robolectric.buildActivity(SportStartPairActivity.class).setup().get();
        ChooseSportDEVActivity choose = openChooser(start);
        BluetoothDevice watch = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(watch).setName("K7");
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            // the watch advertises again a moment later: it is listed once
            scan.onLeScan(watch, -50, null);
            Screens.idle(100);
            scan.onLeScan(watch, -48, null);
            Screens.idle(100);
        }
        ListView list = (ListView) choose.findViewById(R.id.lv_devices);
        assertEquals(1, list.getAdapter().getCount());

        // the tapped watch connects
        list.performItemClick(null, 0, 0);
        K7Proxy k7 = DeviceManager.getInstance().getProxy();
        BluetoothGatt gatt = ReflectionHelpers.getField(ReflectionHelpers.getField(k7, "transport"), "gatt");
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000cc77-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(MAC);
        Screens.idle(10);
        assertTrue(choose.isFinishing());
        assertEquals(2, shadowOf(choose).getResultCode());
        Intent chosen = shadowOf(choose).getResultIntent();
        assertEquals(MAC, chosen.getStringExtra("blueAddress"));

        // back on the start screen the app asks the watch to pair (data type 111)
        shadowOf(start).receiveResult(new Intent(start, ChooseSportDEVActivity.class), 2, chosen);
        Screens.idle(10);
        assertEquals(111, new K7Codec().decode(shadowOf(gatt).getLatestWrittenBytes()).getDataType());
        // the watch accepts
        DevData accepted = new DevData(-0x2711, 111);
        accepted.setData(new byte[] {1});
        notify.setValue(new K7Codec().encode(accepted).data);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        Screens.idle(10);
        assertTrue(start.isFinishing());
        assertEquals(1, shadowOf(start).getResultCode());
        assertEquals(MAC, k7.loadSetting());
        assertEquals(MAC, BleSettings.getInstance().getContentType("SPORT"));
    }

    @Test
    public void scanThatFindsNoWatchOffersANewScan() {
        bluetoothOn();
        ChooseSportDEVActivity choose = openChooser(Robolectric.buildActivity(SportStartPairActivity.class).setup().get());
        Screens.idle(12 * 1000);
        View again = choose.findViewById(R.id.tv_re_pair);
        assertEquals(View.VISIBLE, again.getVisibility());
        assertEquals(View.VISIBLE, choose.findViewById(R.id.ll_no_devices).getVisibility());

        again.performClick();
        assertEquals(View.GONE, again.getVisibility());
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
    }
}
