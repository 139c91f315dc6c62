/*
 * Walks the sport watch's pairing through Robolectric, with the Watch class acting as the device
 * over the shadowed GATT. Watch decodes each frame the app writes using the SDK's K7Codec and
 * records its data type. It queues an acknowledgement plus any reply, which pump() later delivers
 * as characteristic-change callbacks. run() alternates idling the main looper with pump(), so
 * replies arrive only between looper passes. The test goes screen by screen, from the pairing
 * screen to the scan screen to a faked scan result and an item click. It then gives Watch the GATT
 * that DeviceManager's proxy opened, and finally checks the bound address and the step records
 * broadcast to an app listener.
 */
package com.sydatix.activity.zxing.xmingactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import ce.com.cenewbluesdk.codec.K7Codec;
import ce.com.cenewbluesdk.device.DeviceManager;
import ce.com.cenewbluesdk.entity.DevData;
import ce.com.cenewbluesdk.entity.k7.SportData;
import ce.com.cenewbluesdk.utils.Crc16Utils;

import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.account.AddNewDEVActivity;
import com.sydatix.datamanager.bluetooth.messaging.MessageDispatcher;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.util.SettingsStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The K7 sport watch through the CE SDK: the pairing screens scan for it, connect, pair once the
 * watch accepts, and the app then asks the watch for its step records and gets them.
 */
@RunWith(RobolectricTestRunner.class)
public class K7PairJobsTest {
    /**
     * One address serves as the scanned device, the address the GATT shadow reports as connected,
     * and the value loadSetting must return once pairing ends.
     */
    static final String MAC = "11:22:33:44:55:77";

    /**
     * The sport watch over the GATT shadows (service cc77, one write and one notify
     * characteristic): it acknowledges each item the phone sends, accepts pairing (111) and
     * answers the step request (4) with two records.
     */
    static class Watch {
        /**
         * One codec decodes what the app writes and encodes the replies, so both directions share
         * the same framing.
         */
        final K7Codec codec = new K7Codec();
        /**
         * Holds the data types of the items the phone sent, in order. Receipts and undecodable
         * frames are left out.
         */
        final List<Integer> asked = new ArrayList<>();
        /**
         * Filled by onFrame while the app writes and emptied only by pump(), so replies go out in
         * a separate step rather than inside the write call.
         */
        private final List<byte[]> out = new ArrayList<>();
        private BluetoothGatt gatt;
        private BluetoothGattCharacteristic notify;
        /**
         * Keeps a copy of the last written frame, compared in onFrame to drop the repeated set.
         */
        private byte[] last;

        /**
         * Must run after the app has opened its GATT, since it needs that object. It registers one
         * primary service and then reports the connection, so a later service discovery finds both
         * characteristics.
         */
        void accept(BluetoothGatt gatt) {
            this.gatt = gatt;
            BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000cc77-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            // The write characteristic overrides setValue, so every frame the app writes passes
            // through onFrame before it is stored.
            service.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(),
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
                @Override
                public boolean setValue(byte[] value) {
                    onFrame(value);
                    return super.setValue(value);
                }
            });
            // pump() sets each queued frame on this characteristic and hands it to the app's
            // onCharacteristicChanged.
            notify = new BluetoothGattCharacteristic(UUID.randomUUID(),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            service.addCharacteristic(notify);
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).notifyConnection(MAC);
        }

        /**
         * Every accepted item gets an ack frame carrying the same data type. Type 111 additionally
         * gets a one-byte reply and type 4 gets a step payload. Any other type gets only the ack.
         */
        private void onFrame(byte[] frame) {
            // the GATT shadow sets the written value again: one frame, once
            if (Arrays.equals(frame, last)) {
                return;
            }
            // Stores a copy, so the next comparison is unaffected if the written array changes
            // later.
            last = frame.clone();
            // A null result from decode falls into the early return below, so it is neither
            // recorded nor acknowledged.
            DevData item = codec.decode(frame);
            // the phone's receipts of the watch's own data need no answer
            if (item == null || item.getCmd() == -0x2711) {
                return;
            }
            asked.add(item.getDataType());
            // The ack reuses the incoming item's data type, so it matches the request it answers.
            DevData ack = new DevData(-0x63, item.getDataType());
            ack.setData(new byte[]{-0x65});
            out.addAll(framesOf(ack));
            if (item.getDataType() == 111) {
                // The pairing reply is a data item of type 111 whose one-byte payload is 1.
                out.addAll(framesOf(data(111, new byte[]{1})));
            } else if (item.getDataType() == 4) {
                // 5 records today, 2 in this item: 100 steps, 80 m, 4 kcal; then 200 steps
                byte[] steps = new byte[3 + 2 * SportData.size()];
                steps[0] = 5;
                steps[2] = 2;
                steps[3] = 100;
                steps[7] = 80;
                steps[11] = 4;
                steps[15] = (byte) 200;
                out.addAll(framesOf(data(4, steps)));
            }
        }

        /**
         * Builds a data item with a CRC16 over its payload. Items with this command arriving from
         * the phone are the ones onFrame skips.
         */
        private static DevData data(int type, byte[] payload) {
            DevData d = new DevData(-0x2711, type);
            d.setData(payload);
            d.setDataCrc16(Crc16Utils.crc16(payload));
            return d;
        }

        /**
         * Encodes from index 0, then raises the index until it reaches getTotalIndex(), giving
         * totalIndex + 1 frames. For example, a total index of 0 yields exactly one frame.
         * Resetting to 0 first makes encoding start at the first frame.
         */
        private List<byte[]> framesOf(DevData item) {
            List<byte[]> frames = new ArrayList<>();
            item.setCurrentIndex(0);
            frames.add(codec.encode(item).data);
            while (item.getCurrentIndex() < item.getTotalIndex()) {
                item.setCurrentIndex(item.getCurrentIndex() + 1);
                frames.add(codec.encode(item).data);
            }
            return frames;
        }

        /**
         * Delivers frames in FIFO order. If the app writes back inside the callback, onFrame adds
         * to out and the loop, which rechecks it, sends those frames in the same call.
         */
        void pump() {
            while (!out.isEmpty()) {
                notify.setValue(out.remove(0));
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
            }
        }
    }

    final Watch watch = new Watch();
    /**
     * Kept as a field so tearDown can destroy the screen even when an assertion fails midway.
     */
    ActivityController<SportStartPairActivity> screen;

    @After
    public void tearDown() {
        // the pairing screen's blink timer stops with the screen
        if (screen != null) {
            screen.destroy();
        }
    }

    /**
     * Each of the 20 rounds runs pending main-looper work and then delivers queued replies. The
     * count bounds how many request/reply exchanges can finish per call.
     */
    private void run() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            watch.pump();
        }
    }

    @Test
    public void watchIsFoundConnectedPairedAndGivesItsSteps() {
        Application app = RuntimeEnvironment.getApplication();
        // Both runtime permissions and the LE feature flag are set before any screen opens and
        // starts scanning.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The same user id goes into both the settings store and the saved UserInfo.
        SettingsStore.getInstance().setUserId("10001");
        UserInfo me = new UserInfo();
        me.setUserId("10001");
        App.getInstance2().saveUserInfo(me);
        final List<Message> heard = new ArrayList<>();
        App.getInstance2().addBleListener(new MessageDispatcher.Listener() {
            @Override
            public void onMessage(Message msg) {
                // Stores a copy, since the delivered Message may be recycled after the callback
                // returns.
                heard.add(Message.obtain(msg));
            }
        });

        // the add-device screen opens the sport watch's pairing screen, whose button opens the scan
        Robolectric.buildActivity(AddNewDEVActivity.class).setup();
        screen = Robolectric.buildActivity(SportStartPairActivity.class).setup();
        SportStartPairActivity pairing = screen.get();
        // Advancing 600 ms moves past the 500 ms window in which taps are dropped, so the click
        // below counts.
        Screens.idle(600);
        pairing.findViewById(R.id.tv_startmatch_k1).performClick();
        // The starting intent is kept so the scan screen's result can be fed back through
        // receiveResult later.
        Intent toScan = shadowOf(pairing).peekNextStartedActivity();
        ChooseSportDEVActivity choose = (ChooseSportDEVActivity) Screens.next(pairing);

        BluetoothDevice found = adapter.getRemoteDevice(MAC);
        shadowOf(found).setName("K7");
        // Reports the one device to the single registered LE scan callback, with RSSI -60 and an
        // empty scan record.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(found, -60, new byte[0]);
        run();
        ListView list = (ListView) choose.findViewById(R.id.lv_devices);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // Reads by reflection the gatt field of the proxy's transport, the connection opened by
        // the item click, and gives it to Watch.
        watch.accept(ReflectionHelpers.<BluetoothGatt>getField(
                ReflectionHelpers.getField(DeviceManager.getInstance().getProxy(), "transport"), "gatt"));
        run();
        // connected: the scan screen hands the address back to the pairing screen
        assertTrue(choose.isFinishing());
        assertEquals(2, shadowOf(choose).getResultCode());
        // Result code 2 and the scan screen's result intent are passed to the pairing screen by
        // hand.
        shadowOf(pairing).receiveResult(toScan, 2, shadowOf(choose).getResultIntent());
        run();

        // the watch accepted the pairing request: bound, and asked for its steps
        assertTrue(watch.asked.contains(111));
        assertTrue(pairing.isFinishing());
        assertEquals(1, shadowOf(pairing).getResultCode());
        assertEquals(MAC, DeviceManager.getInstance().getProxy().loadSetting());
        assertTrue(watch.asked.contains(4));
        Message steps = null;
        // Keeps the last message whose what is 5.
        for (Message m : heard) {
            if (m.what == 5) {
                steps = m;
            }
        }
        @SuppressWarnings("unchecked")
        ArrayList<SportData> records = (ArrayList<SportData>) steps.getData().getSerializable("data");
        assertEquals(2, records.size());
        assertEquals(100, records.get(0).getSteps());
        assertEquals(200, records.get(1).getSteps());
    }
}
