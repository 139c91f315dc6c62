package com.sydatix.activity.bluetoothcheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;
import android.view.View;

import com.caucho.hessian.client.HessianProxyFactory;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.bluetoothmanager.manager.BleManager2;
import com.cymetro.bluetoothmanager.transfer.TransmitQueue;
import com.cymetro.common.event.EventPoster;
import com.cymetro.common.util.CrcUtil;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.util.SettingsStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import stubserver.FitnessServer;
import stubserver.UserServiceApi;

/**
 * Pairing the scale: the search lists the scale, a tap connects it, the scale's info sends the
 * user to the code screen, where the weight the scale shows is typed in; the scale takes or refuses
 * it, and after three refusals the pairing ends.
 */
@RunWith(RobolectricTestRunner.class)
public class ScalePairingJobsTest {
    static final String MAC = "AA:BB:CC:DD:EE:07";

    private final List<Activity> screens = new ArrayList<>();

    private <T extends Activity> T opened(T screen) {
        screens.add(screen);
        return screen;
    }

    @After
    public void tearDown() {
        // the screens a test left open hear no more events (Android destroys finished screens)
        for (Activity screen : screens) {
            EventPoster.unregister(screen);
        }
    }

    @Before
    public void setUp() {
        // each test's phone has its own Bluetooth adapter: the scale's link is set up afresh, with
        // the handler the app gives it
        ReflectionHelpers.setStaticField(BleManager2.class, "instance", null);
        BleManager2.getInstance().setWorkHandler(new com.sydatix.datamanager.bluetooth.ScaleRecordHandler());
    }

    private static UserServiceApi loggedIn(String mail) throws Exception {
        UserServiceApi api = (UserServiceApi) new HessianProxyFactory().create(UserServiceApi.class,
                FitnessServer.get().userServiceUrl());
        String userId = new JSONObject(api.regist(new JSONObject().put("email", mail)
                .put("nickName", "scale").put("password", "pw").toString(), null)).getJSONObject("result").getString("userName");
        SettingsStore.getInstance().setUserId(userId);
        UserInfo me = new UserInfo();
        me.setUserId(userId);
        App.getInstance2().saveUserInfo(me);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        return api;
    }

    private static BluetoothDevice device(String mac, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        return device;
    }

    private static BluetoothGatt gattOf() {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(BleManager2.getInstance().getProxy(), "connection"),
                "bluetoothGatt");
    }

    /** The scale's GATT side: its service, and the link up; returns what the scale notifies on. */
    private static BluetoothGattCharacteristic connected(BluetoothGatt gatt, int owner) {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000cc08-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(notify);
        for (int i = 0; i < 3; i++) {
            service.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(),
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(MAC);
        drain();
        // the app asks for the scale's info once connected; the scale acknowledges the request
        Screens.idle(BleManager2.getSendBleDataDelay());
        drain();
        notify.setValue(new byte[]{3, 5, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        drain();
        // then it sends its info, with the id of the account it belongs to (0: none)
        byte[] info = new byte[18];
        info[0] = 'S';
        info[1] = 'C';
        int crc = CrcUtil.calculateCrc(info);
        byte[] head = {3, 2, 2, 0x20, 1, 18, (byte) crc, (byte) (crc >> 8), (byte) owner, (byte) (owner >> 8),
                (byte) (owner >> 16), 0, 0, 0, 0, 0, 0, 0, 0, 0};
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
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
            drain();
        }
        return notify;
    }

    /** Runs the main thread and the link's thread. */
    private static void drain() {
        for (int i = 0; i < 10; i++) {
            Screens.idle(0);
            shadowOf(TransmitQueue.thread.getLooper()).idle();
        }
    }

    /** Types a weight on the screen's keypad (taps 500 ms apart) and confirms it. */
    private static void type(VerificationCodeChengActivity screen, int... keys) {
        int[] ids = {R.id.imageView0, R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4,
                R.id.imageView5, R.id.imageView6, R.id.imageView7, R.id.imageView8, R.id.imageView9};
        screen.findViewById(R.id.imageViewc).performClick();
        for (int key : keys) {
            Screens.idle(600);
            screen.findViewById(ids[key]).performClick();
        }
        Screens.idle(600);
        screen.findViewById(com.cymetro.common.R.id.base_right_btn).performClick();
        Screens.idle(100);
    }

    /**
     * The scale: it answers each weight the app sends (and sends again) with an ACK frame, code 0
     * when the weight is the one it shows, 1 when not.
     */
    private static void scaleAnswers(BluetoothGatt gatt, BluetoothGattCharacteristic notify, int shown) {
        byte[] answered = null;
        for (int i = 0; i < 50; i++) {
            drain();
            Screens.idle(500);
            byte[] frame = shadowOf(gatt).getLatestWrittenBytes();
            if (frame[1] == 2 && frame[2] == 104 && (frame[3] & 0x0F) == 1 && frame != answered) {
                answered = frame;
                int sent = (frame[10] & 0xFF) | (frame[11] & 0xFF) << 8;
                byte[] ack = {3, 5, 104, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                ack[12] = (byte) (sent == shown ? 0 : 1);
                notify.setValue(ack);
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
            }
        }
    }

    @Test
    public void listedScaleIsConnectedAndItsShownWeightPairsItAfterAWrongOne() throws Exception {
        UserServiceApi api = loggedIn("scale@example.com");
        String userId = App.currentUserId();
        BluetoothSearchChengActivity search = opened(Robolectric.buildActivity(BluetoothSearchChengActivity.class).setup().get());
        // the scan finds the scale and a band; only the scale is listed
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            scan.onLeScan(device("AA:BB:CC:DD:EE:08", "Some Band"), -40, null);
            scan.onLeScan(device(MAC, "StarWrist Scale"), -60, null);
        }
        Screens.idle(100);
        assertEquals(1, search.deviceAdapter.getCount());
        // no refresh runs, so the list's pull header takes no room
        assertEquals(0, search.listView.getChildAt(0).getHeight());

        // the user taps the scale's row; the scale connects and reports its info (not yet ours)
        int row = search.listView.getHeaderViewsCount();
        search.listView.performItemClick(null, row, row);
        BluetoothGatt gatt = gattOf();
        BluetoothGattCharacteristic notify = connected(gatt, 0);
        VerificationCodeChengActivity code = opened((VerificationCodeChengActivity) Screens.next(search));

        // the scale shows 62.5 kg: 61.5 is refused, two tries are left
        type(code, 6, 1, 5);
        assertEquals("61.5", code.displayText.getText().toString());
        scaleAnswers(gatt, notify, 625);
        assertEquals(View.VISIBLE, code.errorText.getVisibility());
        assertTrue(code.errorText.getText().toString().contains(" 2 "));
        assertFalse(code.isFinishing());

        type(code, 6, 2, 5);
        scaleAnswers(gatt, notify, 625);
        for (int i = 0; i < 300 && !code.isFinishing(); i++) {
            Thread.sleep(10);
            Screens.idle(10);
        }
        assertTrue(code.isFinishing());
        assertEquals(1002, shadowOf(code).getResultCode());
        assertEquals(MAC, BleSettings.getInstance().getContentType("SCALE"));
        assertEquals(3, App.getCurrentUser().getDevOwned() & 3);
        assertTrue(new JSONObject(api.findUserByUserName(userId, userId)).toString().contains("\"devOwned\":3"));
        assertTrue(search.isFinishing());
        assertEquals(1, shadowOf(search).getResultCode());
    }

    @Test
    public void thirdRefusedWeightEndsThePairingAndForgetsTheScale() throws Exception {
        loggedIn("scale2@example.com");
        BleManager2.getInstance().init(RuntimeEnvironment.getApplication(), "SCALE", null);
        BleManager2.getInstance().getProxy().connect(MAC);
        BluetoothGatt gatt = gattOf();
        BluetoothGattCharacteristic notify = connected(gatt, 0);
        BleSettings.getInstance().saveAddress(MAC, "SCALE");
        VerificationCodeChengActivity code = opened(Robolectric.buildActivity(VerificationCodeChengActivity.class).setup().get());
        for (int attempt = 1; attempt <= 3; attempt++) {
            type(code, 5, 0, 0);
            scaleAnswers(gatt, notify, 625);
            assertEquals(attempt == 3, code.isFinishing());
        }
        assertEquals("", BleSettings.getInstance().getContentType("SCALE"));
        assertEquals(0, App.getCurrentUser().getDevOwned());
    }

    @Test
    public void scaleOfThisAccountIsTakenBackWithoutTheCode() throws Exception {
        loggedIn("scale3@example.com");
        UserInfo me = App.getCurrentUser();
        me.setDevOwned(2);
        App.getInstance2().saveUserInfo(me);
        BluetoothSearchChengActivity search = opened(Robolectric.buildActivity(BluetoothSearchChengActivity.class).setup().get());
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            scan.onLeScan(device(MAC, "WanKa C1"), -60, null);
        }
        Screens.idle(100);
        int row = search.listView.getHeaderViewsCount();
        search.listView.performItemClick(null, row, row);
        BluetoothGatt gatt = gattOf();
        // the scale says it is this account's: the app tells it so (no weight) instead of asking the code
        BluetoothGattCharacteristic notify = connected(gatt, Integer.parseInt(App.currentUserId()));
        scaleAnswers(gatt, notify, 0);
        assertTrue(search.isFinishing());
        assertEquals(1, shadowOf(search).getResultCode());
        assertEquals(null, shadowOf(search).getNextStartedActivity());
        assertEquals(MAC, BleSettings.getInstance().getContentType("SCALE"));
    }
}
