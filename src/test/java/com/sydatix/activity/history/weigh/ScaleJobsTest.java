/*
 * Checks weighings from a scale reaching the weight tile over a simulated Bluetooth LE link. Setup
 * saves the signed-in user ann and a family member bo, each with a weight. scaleSends resets the
 * BleManager2 singleton, connects to the scale's address, serves a GATT service with one notify
 * and three write characteristics, then pushes a header frame and two data frames that carry a
 * 32-byte record and its CRC. drain runs the main looper and the link's looper between steps.
 * Screens that get opened are tracked in a list, so pause and the after-method can make each one
 * stop listening for the scale.
 */
package com.sydatix.activity.history.weigh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.view.View;
import android.widget.ListView;

import com.cymetro.bluetoothmanager.manager.BleManager2;
import com.cymetro.bluetoothmanager.transfer.TransmitQueue;
import com.cymetro.common.util.CrcUtil;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.history.HistoryJobsTest;
import com.sydatix.datamanager.control.historyproxy.UserInfoProxy;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.entity.WeightData;
import com.sydatix.util.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;


/** Weighings from the scale: a member's result, and weighings the family claims. */
@RunWith(RobolectricTestRunner.class)
public class ScaleJobsTest {
    /**
     * The one scale address used to connect and for the GATT connection notice.
     */
    static final String MAC = "AA:BB:CC:DD:EE:09";

    @Before
    public void signedInWithAFamilyMember() {
        UserInfo user = new UserInfo();
        user.setUserId("u1");
        user.setNickName("ann");
        user.setHeight(170);
        user.setWeight(72.5f);
        SettingsStore.getInstance().setUserId("u1");
        UserInfoProxy.getInstance().saveUserInfo(user);
        // bo shares ann's user id and is told apart by member id 5 and user type 1; 73.2 kg puts
        // bo within 0.5 kg of a 72.9 kg weighing.
        UserInfo member = new UserInfo();
        member.setUserId("u1");
        member.setMemberId(5);
        member.setUserType(1);
        member.setNickName("bo");
        member.setWeight(73.2f);
        UserInfoProxy.getInstance().saveUserInfo(member);
    }

    /**
     * The paired scale connects over GATT and sends one weighing block (data type 4, one 32-byte
     * record): weight, BMI and fat in tenths.
     */
    private static void scaleSends(int weight, int bmi, int fat) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // this test's phone has its own adapter: the scale's link is set up afresh, as pairing does
        BleManager2 manager = BleManager2.getInstance();
        ReflectionHelpers.setField(manager, "initialized", false);
        ReflectionHelpers.setField(manager, "dataSender", null);
        manager.init(app, "SCALE", null);
        // The connect must succeed, because it creates the connection whose BluetoothGatt is read
        // next.
        assertTrue(manager.getProxy().connect(MAC));
        // The GATT object is reached by reflection through the proxy's connection, so that shadow
        // services and callbacks can be driven on it.
        BluetoothGatt gatt = ReflectionHelpers.getField(ReflectionHelpers.getField(manager.getProxy(), "connection"),
                "bluetoothGatt");
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000cc08-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // The notify characteristic is added first, ahead of three write characteristics with
        // random UUIDs.
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(notify);
        for (int i = 0; i < 3; i++) {
            service.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(),
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        shadowOf(gatt).addDiscoverableService(service);
        // The connection notice comes after the service is discoverable, so discovery finds it;
        // drain lets both threads act on it.
        shadowOf(gatt).notifyConnection(MAC);
        drain();
        // the record: flag, time (seconds, little-endian), type, user id, 2 spare, sex, age,
        // height, weight, fat, water, bone, muscle, visceral fat, kcal, BMI
        byte[] record = new byte[32];
        // The weighing is stamped one minute in the past and written low byte first into bytes 1
        // to 4 of the record.
        int seconds = (int) (System.currentTimeMillis() / 1000L) - 60;
        for (int i = 0; i < 4; i++) {
            record[1 + i] = (byte) (seconds >> (8 * i));
        }
        // Each pair is an offset and a value written high byte first over two bytes; a weight of
        // 725 puts 2 at byte 15 and 213 at byte 16.
        int[][] fields = {{15, weight}, {17, fat}, {19, 553}, {21, 31}, {23, 404}, {26, 1600}, {28, bmi}};
        for (int[] field : fields) {
            record[field[0]] = (byte) (field[1] >> 8);
            record[field[0] + 1] = (byte) field[1];
        }
        record[25] = 8;
        // The CRC is taken over the whole 32-byte record, then stored low byte first at bytes 6
        // and 7 of the header frame.
        int crc = CrcUtil.calculateCrc(record);
        byte[] head = {3, 2, 4, 0x20, 1, 32, (byte) crc, (byte) (crc >> 8), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        byte[] d1 = {3, 2, 4, 0x21, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        byte[] d2 = {3, 2, 4, 0x22, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // Bytes 0 to 15 of the record go into the first data frame and bytes 16 to 31 into the
        // second, both starting at frame offset 4.
        System.arraycopy(record, 0, d1, 4, 16);
        System.arraycopy(record, 16, d2, 4, 16);
        // Frames go in order, header first, and each is drained before the next is delivered
        // through the GATT callback.
        for (byte[] frame : new byte[][]{head, d1, d2}) {
            notify.setValue(frame);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
            drain();
        }
    }

    /** Runs the main thread and the link's thread. */
    private static void drain() {
        // Ten rounds alternate the two loopers, so work that passes back and forth between the
        // main thread and the link's thread has time to finish.
        for (int i = 0; i < 10; i++) {
            Screens.idle(0);
            shadowOf(TransmitQueue.thread.getLooper()).idle();
        }
    }

    @Test
    public void aMembersWeighingOpensItsResult() {
        // The history screen is tracked before the weighing arrives, so the after-method pauses it
        // once the test ends.
        Activity history = track(HistoryJobsTest.openTile(8));
        scaleSends(725, 251, 182);
        Activity result = HistoryJobsTest.settle(Screens.next(history));
        assertEquals(WeighingActivity.class, result.getClass());
        List<String> texts = Screens.texts(result);
        // Values are sent in tenths: 725 shows as 72.5 kg, 251 as a BMI of 25.1 and 182 as 18.2%
        // fat.
        assertEquals(texts.toString(), Arrays.asList("ann", "72.5 kg", "25.1", "18.2%"), texts.subList(0, 4));
    }

    @Test
    public void weighingsTwoUsersCouldHaveMadeOrNoOneMatchesAreClaimedFromTheHistory() {
        // 72.9 kg: within 0.5 kg of ann's 72.5 and of bo's 73.2; 95.0 kg: of no one's
        scaleSends(729, 251, 182);
        scaleSends(950, 301, 250);
        Activity history = track(HistoryJobsTest.openTile(8));
        history.findViewById(R.id.ll_data).performClick();
        Activity list = track(HistoryJobsTest.settle(Screens.next(history)));
        // Pausing the history screen, as leaving the foreground does, keeps it from acting while
        // the list screen is used.
        pause(history);
        ListView rows = (ListView) list.findViewById(R.id.lv_list);
        // Both weighings are waiting to be claimed.
        assertEquals(2, rows.getAdapter().getCount());
        // the two who could have made it are offered, bo claims it
        Activity choose = claim(list, 72.9, "bo");
        assertEquals(View.GONE, choose.findViewById(R.id.tv_add_member).getVisibility());
        // The claimed weighing leaves the list, and the one above is the second to go, leaving it
        // empty.
        assertEquals(1, rows.getAdapter().getCount());
        // everyone, and a new member, are offered; ann claims it
        choose = claim(list, 95.0, "ann");
        assertEquals(View.VISIBLE, choose.findViewById(R.id.tv_add_member).getVisibility());
        assertEquals(0, rows.getAdapter().getCount());
        // the last claimer is now the scale's current member, with the weighing
        pause(list);
        List<String> texts = Screens.texts(track(HistoryJobsTest.openTile(8)));
        assertTrue(texts.toString(), texts.contains("ann") && texts.contains("95.0 kg"));
    }

    /** The unclaimed weighing of this weight chosen from the list, offered to ann and bo, claimed by one. */
    private Activity claim(Activity list, double weight, String name) {
        // Clicks every row whose weight equals the given value exactly, then expects a chooser
        // that offers both ann and bo.
        ListView rows = (ListView) list.findViewById(R.id.lv_list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((WeightData) rows.getAdapter().getItem(i)).getWeight() == weight) {
                shadowOf(rows).performItemClick(i);
            }
        }
        Activity choose = HistoryJobsTest.settle(Screens.next(list));
        ListView members = (ListView) choose.findViewById(R.id.lv_users);
        assertEquals(2, members.getAdapter().getCount());
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            if (((UserInfo) members.getAdapter().getItem(i)).getNickName().equals(name)) {
                shadowOf(members).performItemClick(i);
            }
        }
        // The right button confirms the choice and must finish the chooser; pausing it and
        // resuming the list refreshes the rows.
        HistoryJobsTest.click(choose, R.id.base_right_imgBtn);
        assertTrue(choose.isFinishing());
        pause(choose);
        resume(list);
        return choose;
    }

    /**
     * Screens currently resumed by the test: track and resume add to it, and pause removes from
     * it.
     */
    private final List<Activity> opened = new ArrayList<Activity>();

    private Activity track(Activity activity) {
        opened.add(activity);
        return activity;
    }

    private void pause(Activity activity) {
        new Instrumentation().callActivityOnPause(activity);
        opened.remove(activity);
    }

    private void resume(Activity activity) {
        new Instrumentation().callActivityOnResume(activity);
        opened.add(activity);
        HistoryJobsTest.settle(activity);
    }

    /** The screens left open stop listening for the scale, as when they leave the foreground. */
    @After
    public void leave() {
        // Iterates over a copy, because pause removes each screen from opened while the loop is
        // running.
        for (Activity activity : new ArrayList<Activity>(opened)) {
            pause(activity);
        }
    }
}
