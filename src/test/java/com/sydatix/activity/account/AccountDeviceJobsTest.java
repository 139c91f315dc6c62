/*
 * Drives the account tab's device screens end to end under Robolectric. Each test registers and
 * logs in a new user against the stub FitnessServer over Hessian, binds a device address, opens
 * the device's screen from the tab and plays the device's side of the link. GattDevice, K3Watch
 * and K7Watch keep what the app writes, answer each command with an acknowledgement or a refusal,
 * and record the command types they took. Tests then check toasts, finished screens and the
 * settings stored for the user. Queued work on the main looper and the link thread runs only when
 * drain() or Screens.idle is called. setUp clears earlier bindings, and tearDown resets the
 * managers and puts back the K3 link that K3Watch swapped in.
 */
package com.sydatix.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.caucho.hessian.client.HessianProxyFactory;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.bluetoothmanager.manager.BleManager;
import com.cymetro.bluetoothmanager.transfer.TransmitQueue;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.NewMainActivity;
import com.sydatix.datamanager.control.SettingController;
import com.sydatix.datamanager.entity.RepeatAlarm;
import com.sydatix.datamanager.entity.SettingEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.FitnessServer;
import stubserver.UserServiceApi;

/**
 * The device screens of the account tab (K1 band, scale, K3 and K7 watches, firmware update), each
 * opened from the tab's device list, with the device a stand-in over Robolectric's Bluetooth.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDeviceJobsTest {

    private static int users;
    /**
     * Hessian client of the stub server's user service; set by accountTab and used there to
     * register the user and update the profile.
     */
    private UserServiceApi api;
    /**
     * Name the server returned for the registered user; the settings lookups (setting, k3Setting,
     * k7Setting) read the stored entities under it.
     */
    private String userId;

    /**
     * Runs before every test, so a test starts with Bluetooth on, permissions granted and no
     * device left bound by an earlier test.
     */
    @Before
    public void setUp() {
        // Selects Smack's console debugger through this system property before any screen is
        // opened.
        System.setProperty("smack.debuggerClass", "org.jivesoftware.smack.debugger.ConsoleDebugger");
        // Grants the runtime Bluetooth permissions so the managers' connect and scan calls are not
        // refused inside the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT,
                android.Manifest.permission.BLUETOOTH_SCAN);
        // Switches the shadow default adapter on; a link needs an enabled adapter before it can
        // connect.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // no device bound or connected from an earlier test of this class
        for (String kind : new String[] {"K1", "SCALE", "K3"}) {
            // An empty address unbinds each of these kinds, so the account tab lists only the
            // device a test binds itself.
            BleSettings.getInstance().saveAddress("", kind);
        }
        // The K7 proxy keeps its own bound address, so it is cleared separately from the
        // BleSettings kinds.
        ce.com.cenewbluesdk.device.DeviceManager.getInstance().getProxy().saveSetting("");
        // Opens a registry session for each kind, including SPORT, so device info and attributes
        // (such as the DeviceInfo2 read in k1OfAnotherModelFindsItsFirmwareUnderType4) have a
        // session to land in.
        for (String kind : new String[] {"K1", "SCALE", "SPORT", "K3"}) {
            com.sydatix.datamanager.bluetooth.DeviceRegistry.getInstance().addSession(kind);
        }
    }

    /**
     * Runs after every test, so the shared managers keep no connection or swapped link into the
     * next test.
     */
    @org.junit.After
    public void tearDown() {
        // the links of this test's devices are closed; the managers outlive the test
        BleManager.getInstance().getProxy().reset();
        // BleManager2's proxy exists only after init has been called (the scale tests do that),
        // hence the null check before the reset.
        if (com.cymetro.bluetoothmanager.manager.BleManager2.getInstance().getProxy() != null) {
            com.cymetro.bluetoothmanager.manager.BleManager2.getInstance().getProxy().reset();
        }
        // Disconnects the K7 link and clears its bound address, mirroring setUp.
        ce.com.cenewbluesdk.device.DeviceManager.getInstance().getProxy().disconnect();
        ce.com.cenewbluesdk.device.DeviceManager.getInstance().getProxy().saveSetting("");
        // K3Watch stores the K3 manager's own link and transport in its statics when it is built;
        // while link is non-null a watch was installed, and both fields are written back by
        // reflection.
        if (K3Watch.link != null) {
            com.cymetro.bluetoothmanager.manager.BleManager3 k3 = com.cymetro.bluetoothmanager.manager.BleManager3.getInstance();
            ReflectionHelpers.setField(k3, "deviceProxy", K3Watch.link);
            ReflectionHelpers.setField(k3, "transport", K3Watch.queue);
            // Cleared so the next test's tearDown restores only if that test builds a new K3Watch.
            K3Watch.link = null;
        }
        // Lets any reset or disconnect work posted to the loopers run before the next test.
        drain();
    }

    /** Registers a user on the server, logs in from the start page and opens the "Me" tab. */
    private Activity accountTab() throws Exception {
        // screens an earlier test's app asked for are not this test's
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
        // Screens.launch opens the start page; the registration below happens before the login
        // button is pressed, so the account exists on the server when the login screen submits.
        Activity start = Screens.launch();
        api = (UserServiceApi) new HessianProxyFactory().create(UserServiceApi.class,
                FitnessServer.get().userServiceUrl());
        String mail = "dev" + (++users) + "@example.com";
        // regist answers with JSON; the user name sits under result.userName and becomes userId
        // for the settings lookups.
        userId = new JSONObject(api.regist(new JSONObject().put("email", mail).put("nickName", "Dev")
                .put("password", "pw1234").toString(), null)).getJSONObject("result").getString("userName");
        // devOwned 1 plus height and weight fill the profile, so the login goes straight through
        // to the main screen.
        api.updateUserInfo(new JSONObject().put("userName", userId).put("devOwned", 1).put("height", 170)
                .put("weight", 65).toString(), null);
        click(start, R.id.bt_start_login);
        // Screens.next returns the activity the start page asked for, here the login screen.
        Activity login = Screens.next(start);
        ((EditText) login.findViewById(R.id.et_username)).setText(mail);
        ((EditText) login.findViewById(R.id.et_password)).setText("pw1234");
        click(login, R.id.pv_login);
        // Polls up to 300 times (50 ms sleep plus 50 ms of looper time, roughly 30 s at most)
        // until the login screen starts its next activity, since the login reply comes back from
        // another thread.
        for (int i = 0; i < 300 && shadowOf(login).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            Screens.idle(50);
        }
        Activity main = Screens.next(login);
        // On failure the message carries the started activity and the latest toast, which shows
        // why the login did not reach NewMainActivity.
        assertTrue(main + " " + ShadowToast.getTextOfLatestToast(), main instanceof NewMainActivity);
        // Switches to the account ("Me") tab; the idle after it lets the tab fill its device list.
        click(main, R.id.ll_account);
        Screens.idle(100);
        return main;
    }

    /** Opens the screen of the tab's only bound device. */
    private static Activity deviceScreen(Activity main) {
        // The tab's device list should hold exactly the one device the test bound, and its row 0
        // is what gets clicked.
        ListView devices = (ListView) main.findViewById(R.id.listview);
        assertEquals(1, devices.getAdapter().getCount());
        // The row view is built from the adapter and passed to performItemClick, which runs the
        // list's item-click listener that opens the device's screen.
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        // The screen the click started, taken from the main activity's started intents.
        return Screens.next(main);
    }

    /**
     * Gives replies from other threads about 6 s (100 rounds of a 30 ms sleep and 30 ms of looper
     * time) to arrive and be handled; it waits the whole time and does not stop early.
     */
    private static void awaitReply() throws Exception {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(30);
            Screens.idle(30);
        }
    }

    /**
     * Every click runs this way: first up to a second of looper time so earlier work settles, then
     * the click.
     */
    private static void click(Activity screen, int id) {
        Screens.idle(1000);
        // Zeroes SeHelper's static lastClickTime, so the time of the previous click in this run
        // does not carry into this click.
        ReflectionHelpers.setStaticField(com.sydatix.util.SeHelper.class, "lastClickTime", 0L);
        screen.findViewById(id).performClick();
    }

    /** Runs the main looper and the link thread until both are idle. */
    private static void drain() {
        // Twenty rounds, because work run on one looper can post further work onto the other; one
        // pass over each would leave that follow-up work queued.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(TransmitQueue.thread.getLooper()).idle();
        }
    }

    /**
     * A GATT device's end of its link (its service with one notify and three write
     * characteristics): keeps each frame the phone writes and acknowledges each command block.
     */
    static class GattDevice {
        /**
         * Address the link connects to and the shadow GATT reports as connected.
         */
        final String mac;
        /**
         * UUID of the primary service the connect step builds for discovery.
         */
        final String service;
        /**
         * The app's own link to this kind of device; connect drives it and the test reads its GATT
         * through reflection.
         */
        final com.cymetro.bluetoothmanager.ble.BleConnection link;
        /**
         * Frames the phone wrote to any of the three write characteristics, in order; pump empties
         * it each round.
         */
        final List<byte[]> frames = new ArrayList<>();
        /** The commands (data types) the device took, in order. */
        final List<Integer> taken = new ArrayList<>();
        /**
         * The shadow GATT found inside link once connected; send and pump go through its callback.
         */
        BluetoothGatt gatt;
        /**
         * The characteristic the device notifies on; send sets its value before firing the
         * callback.
         */
        BluetoothGattCharacteristic notify;

        GattDevice(String mac, String service, com.cymetro.bluetoothmanager.ble.BleConnection link) {
            this.mac = mac;
            this.service = service;
            this.link = link;
        }

        /**
         * Must be called before send, block or pump, since they use gatt and notify set here.
         */
        void connect() {
            // connect(mac) must report that the connection started; the GATT object exists only
            // after that.
            assertTrue(link.connect(mac));
            // The link keeps its connection in "connection" and that keeps "bluetoothGatt"; both
            // are private, so reflection reaches them.
            gatt = ReflectionHelpers.getField(ReflectionHelpers.getField(link, "connection"), "bluetoothGatt");
            BluetoothGattService gattService = new BluetoothGattService(UUID.fromString(service),
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            // One notify characteristic for device-to-phone frames; random UUIDs work because only
            // the service UUID is given.
            notify = new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ);
            gattService.addCharacteristic(notify);
            // Three write characteristics, all recording, so whichever one the link picks, its
            // frames land in frames.
            for (int i = 0; i < 3; i++) {
                gattService.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(),
                        BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
                    @Override
                    public boolean setValue(byte[] value) {
                        // A clone keeps the bytes as they were at the write, even if the writer
                        // later reuses the array.
                        frames.add(value.clone());
                        return super.setValue(value);
                    }
                });
            }
            // The service is made discoverable before the connection is reported, so the discovery
            // the link starts on connection finds it.
            shadowOf(gatt).addDiscoverableService(gattService);
            shadowOf(gatt).notifyConnection(mac);
            // Runs the link's connection and discovery handling, after which isConnected should
            // hold.
            drain();
            assertTrue(link.isConnected());
        }

        /**
         * Feeds one frame to the phone as a notification: the value is set on the notify
         * characteristic and the link's GATT callback is called directly.
         */
        void send(byte[] frame) {
            notify.setValue(frame);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        }

        /** A block the device sends (its frame layout, data type, payload): a header, then 16-byte packets. */
        void block(int layout, int type, byte[] payload) {
            // Rounds up to whole 16-byte packets: an 18-byte payload gives (18 + 15) / 16 = 2
            // packets.
            int packets = (payload.length + 15) / 16;
            // The CRC of the whole payload goes into header bytes 6 and 7, low byte first.
            int crc = com.cymetro.common.util.CrcUtil.calculateCrc(payload);
            // Header frame: layout, 2, data type, packet count in the high nibble (2 packets give
            // 0x20), 1, payload length, CRC low and high, then zeros to 20 bytes.
            send(new byte[] {(byte) layout, 2, (byte) type, (byte) (packets << 4), 1, (byte) payload.length,
                    (byte) crc, (byte) (crc >> 8), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
            // The header is handled before any packet arrives, so the receiver knows the count and
            // length first.
            drain();
            for (int i = 1; i <= packets; i++) {
                byte[] frame = new byte[20];
                frame[0] = (byte) layout;
                frame[1] = 2;
                frame[2] = (byte) type;
                // Packet frames carry the count in the high nibble and the 1-based index in the
                // low one: 0x21 and 0x22 for two packets.
                frame[3] = (byte) (packets << 4 | i);
                // Copies at most 16 payload bytes from offset 16 * (i - 1); the last of 18 bytes
                // copies min(16, 2) = 2, and the rest of the frame stays zero.
                System.arraycopy(payload, 16 * (i - 1), frame, 4, Math.min(16, payload.length - 16 * (i - 1)));
                send(frame);
                drain();
            }
        }

        /** Acknowledges (code 0) or refuses (code 2) each command block the phone has finished writing. */
        void pump(int code) {
            // Twenty rounds at most; each answers one block and gives the phone time to send the
            // next, and the loop ends early once a round finds no block.
            for (int round = 0; round < 20; round++) {
                drain();
                // Takes a copy and empties frames, so the next round sees only frames written
                // after this answer.
                List<byte[]> got = new ArrayList<>(frames);
                frames.clear();
                Integer block = null;
                for (byte[] f : got) {
                    // 20-byte frames with byte 1 equal to 2 or 4 are block frames; byte 2 holds
                    // the data type, and when a round sees several the last one is the block
                    // answered.
                    if (f.length == 20 && (f[1] == 2 || f[1] == 4)) {
                        block = f[2] & 0xff;
                    }
                }
                // No block written since the last round: the phone is done, so pumping stops.
                if (block == null) {
                    return;
                }
                taken.add(block);
                byte[] ack = new byte[20];
                // The answer carries the layout byte of the last frame written, so it matches the
                // link the block came on.
                ack[0] = got.get(got.size() - 1)[0];
                // Byte 1 is 5 in each answer, byte 2 repeats the block's data type, and byte 12
                // carries the code (0 acknowledges, 2 refuses).
                ack[1] = 5;
                ack[2] = (byte) (int) block;
                ack[12] = (byte) code;
                send(ack);
            }
        }
    }

    /** The K1 band, connected. */
    private static GattDevice k1Band() {
        // The address is saved under K1 before connecting, so the tab lists the band and the
        // manager treats it as the bound one.
        BleSettings.getInstance().saveAddress("AA:BB:CC:DD:EE:0A", "K1");
        // The band's service UUID ends in cc03; the link is BleManager's proxy, the one tearDown
        // resets.
        GattDevice band = new GattDevice("AA:BB:CC:DD:EE:0A", "0000cc03-0000-1000-8000-00805f9b34fb",
                BleManager.getInstance().getProxy());
        band.connect();
        return band;
    }

    /** The K1 screen, opened from the tab with the band connected. */
    private AccountdevInfoActivity k1Screen(GattDevice band) throws Exception {
        // The band connects before login, so the screen opens with it already connected.
        Activity main = accountTab();
        AccountdevInfoActivity k1 = (AccountdevInfoActivity) deviceScreen(main);
        // Answers what the screen sends on opening, then clears taken, so a test's checks see only
        // the commands its own actions caused.
        band.pump(0);
        band.taken.clear();
        return k1;
    }

    /**
     * Reads the stored setting entity each time, so assertions see what the app has saved by then,
     * not a copy held from earlier.
     */
    private SettingEntity setting() {
        return SettingController.getInstance().getSetting(userId);
    }

    @Test
    public void k1SyncNowSendsConfigAndRemindersThenTheTimeFormatIsSavedOnTheBandsAnswer() throws Exception {
        // The band is set up before the screen so its connected state shows when the screen opens.
        GattDevice band = k1Band();
        AccountdevInfoActivity k1 = k1Screen(band);
        // Before any change the screen shows the 24-hour format.
        assertTrue(k1.time24HourRadio.isChecked());

        click(k1, R.id.sync_now_re);
        // Acknowledges each block of the sync, letting it reach its end; the wait below then runs
        // until the progress bar hides.
        band.pump(0);
        awaitSync(k1);
        // The sync must at least have sent commands 103 and 105; the message lists all that were
        // taken.
        assertTrue(band.taken.toString(), band.taken.containsAll(Arrays.asList(103, 105)));
        assertEquals(k1.getString(R.string.synchronization_complete), ShadowToast.getTextOfLatestToast());
        // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled, so
        // reaching fail means the finished sync left its progress timer running.
        try {
            k1.progressTimer.schedule(new java.util.TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            org.junit.Assert.fail("the finished sync's timer still runs");
        } catch (IllegalStateException cancelled) {
            // a cancelled timer takes no task
        }

        // 12 h: the band config goes again, and is stored and uploaded once the band took it
        band.taken.clear();
        // Choosing 12 h sends command 103 again; the stored value only changes after the band's
        // acknowledgement, as the checks below show.
        click(k1, R.id.rb_time_12);
        band.pump(0);
        Screens.idle(100);
        assertTrue(band.taken.toString(), band.taken.contains(103));
        // get12OR24 reads 0 for the 12-hour format chosen here.
        assertEquals(0, setting().get12OR24());
        assertEquals(k1.getString(R.string.setting_succeed), ShadowToast.getTextOfLatestToast());
        // the time format starts a sync too; it ends before the next test
        awaitSync(k1);
        Screens.idle(100);
    }

    /** Lets the screen's sync progress run until its bar hides. */
    private static void awaitSync(AccountdevInfoActivity k1) throws InterruptedException {
        // Up to 300 rounds of a 20 ms sleep and 20 ms of looper time (about 12 s); ends as soon as
        // the sync bar is no longer visible.
        for (int i = 0; i < 300 && k1.syncProgressBar.getVisibility() == android.view.View.VISIBLE; i++) {
            Thread.sleep(20);
            Screens.idle(20);
        }
    }

    @Test
    public void k1VibrationOfANotificationKindIsSavedWhenTheBandTakesItAndKeptWhenItRefuses() throws Exception {
        // The call-notification screen of the band is reached from the K1 screen's call-notify
        // row.
        GattDevice band = k1Band();
        AccountdevInfoActivity k1 = k1Screen(band);
        click(k1, R.id.rl_devinfo_callnotify);
        NotifyActivity calls = (NotifyActivity) Screens.next(k1);
        // Sets vibration times to 3 and clears the bright-screen box; both stay unsaved until the
        // band accepts.
        calls.vibrationSeekBar.setProgress(3);
        ((android.widget.CheckBox) calls.findViewById(R.id.check_bright)).setChecked(false);

        // the band refuses: nothing is stored
        click(calls, R.id.base_right_btn);
        // Code 2 refuses the block: the screen shows setting_failed and the stored vib_times of
        // notification type 3 stays at 8, the value held before.
        band.pump(2);
        Screens.idle(100);
        assertEquals(calls.getString(R.string.setting_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(8, setting().getConfigForType(3).getInt("vib_times"));

        // The same save again, now acknowledged (code 0): command 103 is taken, the screen closes
        // and both changes are stored (vib_times 3, bright 0).
        click(calls, R.id.base_right_btn);
        band.pump(0);
        Screens.idle(100);
        assertTrue(band.taken.toString(), band.taken.contains(103));
        assertTrue(calls.isFinishing());
        assertEquals(3, setting().getConfigForType(3).getInt("vib_times"));
        assertEquals(0, setting().getConfigForType(3).getInt("bright"));
    }

    @Test
    public void k1AlarmsUpToFiveAndTheIdleReminderAreSentAndSavedOnTheBandsAnswer() throws Exception {
        // The alarm screen reads the stored alarm list, so the four alarms are saved before it
        // opens.
        GattDevice band = k1Band();
        AccountdevInfoActivity k1 = k1Screen(band);
        // the login's profile fetch stores the server's band settings: it lands first
        awaitReply();
        // four alarms set before
        JSONArray alarms = new JSONArray();
        // Four alarms at 6, 7, 8 and 9 o'clock, none with repeat days; one more makes five.
        for (int h = 6; h < 10; h++) {
            alarms.put(new RepeatAlarm(h, 0, new boolean[7], 1).toJson());
        }
        // Written after the awaitReply above, so the login's own profile store cannot land
        // afterwards and replace these alarms.
        SettingEntity before = setting();
        before.setAlarm(new JSONObject().put("alarmInfo", alarms).toString());
        SettingController.getInstance().saveSetting(before);

        click(k1, R.id.re_deviceinfo_alarm);
        AccountAlarmActivity alarmScreen = (AccountAlarmActivity) Screens.next(k1);
        assertEquals(4, alarmScreen.alarmFragment.getAlarmList().size());
        // The add button starts AccountAddtimer for a result; the test builds that screen itself
        // from the recorded intent and feeds its result back.
        click(alarmScreen, R.id.base_right_imgBtn);
        android.content.Intent add = shadowOf(alarmScreen).getNextStartedActivityForResult().intent;
        AccountAddtimer addScreen = org.robolectric.Robolectric.buildActivity(AccountAddtimer.class, add).setup().get();
        click(addScreen, R.id.base_right_imgBtn);
        // receiveResult hands the add screen's result code and intent to the alarm screen, which
        // appends the new alarm to its list.
        shadowOf(alarmScreen).receiveResult(add, shadowOf(addScreen).getResultCode(), shadowOf(addScreen).getResultIntent());
        assertEquals(5, alarmScreen.alarmFragment.getAlarmList().size());
        // a sixth is refused
        click(alarmScreen, R.id.base_right_imgBtn);
        assertEquals("The alarm clock set five at most", ShadowToast.getTextOfLatestToast());

        // The alarm fragment's save sends command 105; the stored list is checked only after the
        // band's acknowledgement.
        alarmScreen.alarmFragment.getView().findViewById(R.id.save).performClick();
        band.pump(0);
        Screens.idle(100);
        assertTrue(band.taken.toString(), band.taken.contains(105));
        assertEquals(5, AlarmListFragment.parseAlarms(setting()).size());

        // the idle reminder switched on
        band.taken.clear();
        // The idle-reminder fragment on the same screen has its own save button, which sends
        // command 108.
        android.view.View idle = alarmScreen.chronFragment.getView();
        ((android.widget.Switch) idle.findViewById(R.id.sw_idle_reminder)).setChecked(true);
        idle.findViewById(R.id.save).performClick();
        band.pump(0);
        Screens.idle(100);
        assertTrue(band.taken.toString(), band.taken.contains(108));
        // The idle reminder is stored as JSON whose isopen field is 1 once switched on and
        // accepted.
        assertEquals(1, new JSONObject(setting().getFreeRemind()).getInt("isopen"));
    }

    @Test
    public void scaleAutoModeIsSentAndKeptOnTheScalesAnswerThenTheScaleIsUnbound() throws Exception {
        String mac = "AA:BB:CC:DD:EE:08";
        // Bound as SCALE with stored mode 0, which the screen shows as auto on.
        BleSettings.getInstance().saveAddress(mac, "SCALE");
        BleSettings.getInstance().setScaleMode(0);
        // the scale's link, as its pairing screen sets it up
        com.cymetro.bluetoothmanager.manager.BleManager2.getInstance().init(RuntimeEnvironment.getApplication(), "SCALE", null);
        GattDevice scale = new GattDevice(mac, "0000cc08-0000-1000-8000-00805f9b34fb",
                com.cymetro.bluetoothmanager.manager.BleManager2.getInstance().getProxy());
        scale.connect();
        Activity main = accountTab();
        AccountScaleDevSettingActivity screen = (AccountScaleDevSettingActivity) deviceScreen(main);
        // Right after the scale connects, the sync row's text begins with the synced_today string.
        assertTrue(screen.autoSwitch.isChecked());
        assertTrue(screen.syncTimeText.getText().toString().startsWith(screen.getString(R.string.synced_today)));
        // Answers the scale's start-up commands and clears taken before the switch is changed.
        scale.pump(0);
        scale.taken.clear();

        // auto mode off: the scale refuses, the switch and the stored mode go back
        screen.autoSwitch.setChecked(false);
        scale.pump(2);
        Screens.idle(100);
        assertEquals(screen.getString(R.string.setting_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.autoSwitch.isChecked());
        assertEquals(0, BleSettings.getInstance().getScaleMode());

        scale.taken.clear();
        // Now acknowledged: the first command taken is 104, and the stored mode becomes 1.
        screen.autoSwitch.setChecked(false);
        scale.pump(0);
        Screens.idle(100);
        assertEquals(104, (int) scale.taken.get(0));
        assertEquals(screen.getString(R.string.setting_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, BleSettings.getInstance().getScaleMode());

        // Removing the device asks for confirmation in a dialog; its yes button finishes the
        // screen and clears the saved SCALE address.
        click(screen, R.id.ll_removedev);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_remove_yes).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("", BleSettings.getInstance().getContentType("SCALE"));
    }

    /**
     * The K3 watch's end of its link, put in place of the service's link to the watch (as the
     * Bluetooth tests do): keeps each frame the app writes, and answers each command block with
     * an acknowledgement (or nothing, so the app gives up on it).
     */
    static class K3Watch extends com.cymetro.bluetoothmanager.ble.BleConnection {
        /**
         * Frames written since the last pump round; pump empties it.
         */
        final List<byte[]> frames = new ArrayList<>();
        /** The commands (data types) the watch took. */
        final List<Integer> taken = new ArrayList<>();
        /** The service's own link and queue, put back after the test. */
        static Object link;
        static Object queue;

        /**
         * Replaces the K3 manager's link with this watch and builds a fresh transport over it, so
         * every frame the manager writes reaches write below.
         */
        K3Watch() {
            super("K3");
            com.cymetro.bluetoothmanager.manager.BleManager3 k3 = com.cymetro.bluetoothmanager.manager.BleManager3.getInstance();
            // Each construction overwrites these statics, so they hold the objects the manager had
            // just before this watch.
            link = ReflectionHelpers.getField(k3, "deviceProxy");
            queue = ReflectionHelpers.getField(k3, "transport");
            // DataSender over BlockSender over PacketTransmitter(this) splits the app's blocks
            // into frames and calls this watch's write for each.
            com.cymetro.bluetoothmanager.transfer.DataSender transport = new com.cymetro.bluetoothmanager.transfer.DataSender(
                    new com.cymetro.bluetoothmanager.transfer.BlockSender(new com.cymetro.bluetoothmanager.transfer.PacketTransmitter(this)));
            // The manager's own transport listener is attached to the new transport, so block
            // results still reach the manager.
            transport.setListener(ReflectionHelpers.<com.cymetro.bluetoothmanager.transfer.DataSender.DataListener>getField(k3, "transportListener"));
            // onStart is called on the new transport before it is installed in place of the old
            // one.
            transport.onStart();
            ReflectionHelpers.setField(k3, "transport", transport);
            // The manager's proxy listener hears this link's state changes and received data, as
            // it did from the link it replaced.
            addListener(ReflectionHelpers.<BleConnectionListener>getField(k3, "proxyListener"));
            ReflectionHelpers.setField(k3, "deviceProxy", this);
            // The swap settles before the state change, then the manager handles the connected
            // state.
            drain();
            setState(STATE_CONNECTED);
            drain();
        }

        /** Every frame written, kept. */
        final List<byte[]> all = new ArrayList<>();

        /**
         * Each write is kept and reported as completed at once, so the packet transmitter moves to
         * its next frame without waiting.
         */
        @Override public boolean write(byte[] buffer) {
            frames.add(buffer.clone());
            all.add(buffer.clone());
            notifyWriteComplete(true);
            return true;
        }

        /** A frame from the watch. */
        void fromWatch(byte[] frame) {
            // Feeds a frame to the manager through the same received-data path a real link uses.
            notifyDataReceived(frame);
        }

        /** Answers each command block the app has finished writing. */
        void pump(boolean ok) {
            // Thirty rounds at most; a round with no block ends pumping.
            for (int round = 0; round < 30; round++) {
                drain();
                Integer block = null;
                for (byte[] f : frames) {
                    // Block frames begin with 4 and have 2 or 4 in byte 1; byte 2 is the data
                    // type, and when a round sees several the last one is answered.
                    if (f[0] == 4 && (f[1] == 2 || f[1] == 4)) {
                        block = f[2] & 0xff;
                    }
                }
                // Emptied whether or not a block was found, so a later round looks only at new
                // writes.
                frames.clear();
                if (block == null) {
                    return;
                }
                taken.add(block);
                // ok answers with 4, 5 and the type; otherwise the link thread's clock moves 5 s
                // ahead with no answer, so the app's wait for that block runs out.
                if (ok) {
                    byte[] ack = new byte[20];
                    ack[0] = 4;
                    ack[1] = 5;
                    ack[2] = (byte) (int) block;
                    notifyDataReceived(ack);
                } else {
                    shadowOf(TransmitQueue.thread.getLooper()).idleFor(5_000, TimeUnit.MILLISECONDS);
                }
            }
        }

        /**
         * Connecting always reports success and the link is always ready; the watch is connected
         * through setState in the constructor, not through a scan.
         */
        @Override public boolean connect(String mac) { return true; }
        @Override public boolean isReady() { return true; }
        @Override public android.bluetooth.BluetoothDevice getDevice() { return null; }
        @Override public com.cymetro.bluetoothmanager.ble.ReconnectManager getStrategy() { return null; }
        @Override public void setAutoReconnect(boolean autoReconnect) { }
        @Override public void startScan() { }
        @Override public void stopScan() { }
    }

    /**
     * Reads the user's stored K3 settings each time, so checks see what the app saved by then.
     */
    private com.sydatix.datamanager.entity.K3SettingEntity k3Setting() {
        return com.sydatix.datamanager.control.K3SettingController.getInstance().getK3Setting(userId);
    }

    @Test
    public void k3TimeFormatAndWatchFacesAreSentAndSavedOnTheWatchsAnswer() throws Exception {
        // The K3 address is bound before login so the tab lists the watch; the watch link is
        // swapped in after login and before the screen opens.
        BleSettings.getInstance().saveAddress("C0:FF:EE:00:00:03", "K3");
        Activity main = accountTab();
        K3Watch watch = new K3Watch();
        com.sydatix.activity.account.accountk3.AccountK3DevInfoActivity k3 =
                (com.sydatix.activity.account.accountk3.AccountK3DevInfoActivity) deviceScreen(main);
        // Answers what the screen sends on opening, then clears taken, so only the changes below
        // are recorded.
        watch.pump(true);
        watch.taken.clear();

        // the watch gives no answer: the screen goes back to 24 h and nothing is kept
        click(k3, R.id.rb_k3_time_12);
        watch.pump(false);
        Screens.idle(100);
        assertTrue(((android.widget.RadioButton) k3.findViewById(R.id.rb_k3_time_24)).isChecked());
        assertEquals(1, k3Setting().getSettingValue(com.sydatix.datamanager.entity.K3SettingEntity.TIME_TYPE));

        watch.taken.clear();
        // The same choice, acknowledged this time: command 103 is taken and TIME_TYPE becomes 0.
        click(k3, R.id.rb_k3_time_12);
        watch.pump(true);
        Screens.idle(100);
        assertTrue(watch.taken.toString(), watch.taken.contains(103));
        assertEquals(0, k3Setting().getSettingValue(com.sydatix.datamanager.entity.K3SettingEntity.TIME_TYPE));

        watch.taken.clear();
        click(k3, R.id.tv_k3_style);
        Activity faces = Screens.next(k3);
        android.widget.GridView grid = (android.widget.GridView) faces.findViewById(R.id.lv_k3_style);
        // The grid item's own click listener selects the third face; the save button then sends
        // command 118.
        grid.getAdapter().getView(2, null, grid).performClick();
        click(faces, R.id.base_right_btn);
        watch.pump(true);
        Screens.idle(100);
        assertTrue(watch.taken.toString(), watch.taken.contains(118));
        assertTrue(faces.isFinishing());
        // The stored watch-face list after choosing that face, in the array's JSON form.
        assertEquals("[1,1,1,0,1,1,1,1,1,1,1]", k3Setting().getWatchFaceSetting().toString());
    }

    @Test
    public void k3AlarmAndVibrationSwitchesAreSentAndSavedOnTheWatchsAnswer() throws Exception {
        BleSettings.getInstance().saveAddress("C0:FF:EE:00:00:03", "K3");
        Activity main = accountTab();
        K3Watch watch = new K3Watch();
        Activity k3 = deviceScreen(main);
        watch.pump(true);
        watch.taken.clear();

        click(k3, R.id.tv_k3_deviceinfo_alarm);
        com.sydatix.activity.account.accountk3.K3AlarmActivity alarms =
                (com.sydatix.activity.account.accountk3.K3AlarmActivity) Screens.next(k3);
        // Same result hand-off as the K1 alarms: the add screen is built from the started intent
        // and its result fed back.
        click(alarms, R.id.base_right_imgBtn);
        android.content.Intent add = shadowOf(alarms).getNextStartedActivityForResult().intent;
        AccountAddtimer addScreen = org.robolectric.Robolectric.buildActivity(AccountAddtimer.class, add).setup().get();
        click(addScreen, R.id.base_right_imgBtn);
        shadowOf(alarms).receiveResult(add, shadowOf(addScreen).getResultCode(), shadowOf(addScreen).getResultIntent());
        // Saving sends command 106; after the acknowledgement the screen closes and one K3 alarm
        // is stored under k3AlarmInfo.
        click(alarms, R.id.bt_k3_alarm_save);
        watch.pump(true);
        Screens.idle(100);
        assertTrue(watch.taken.toString(), watch.taken.contains(106));
        assertTrue(alarms.isFinishing());
        assertEquals(1, new JSONObject(k3Setting().getAlarmInfo()).getJSONArray("k3AlarmInfo").length());

        // the phone-call vibration switched off
        watch.taken.clear();
        // The vibration screen's sync button sends command 118 and closes the screen once
        // acknowledged.
        click(k3, R.id.tv_shock_setting);
        Activity shock = Screens.next(k3);
        ((android.widget.CompoundButton) shock.findViewById(R.id.sb_phone)).setChecked(false);
        click(shock, R.id.btn_sync_to_watch);
        watch.pump(true);
        Screens.idle(100);
        assertTrue(watch.taken.toString(), watch.taken.contains(118));
        assertTrue(shock.isFinishing());
        // stored phone, reminder, notification, alarms
        assertEquals("[0,1,1,1]", k3Setting().getShockSetting().toString());
    }

    /** The text of the notifications (command 107) the watch got. */
    private static String pushed(K3Watch watch) {
        // Only notification block frames (4, 2, 107) are read; bytes 4 to 19 of each, as UTF-8,
        // are joined in order.
        StringBuilder text = new StringBuilder();
        // Reads all rather than frames, because pump clears frames while all keeps every write
        // since the test last cleared it.
        for (byte[] f : watch.all) {
            if (f[0] == 4 && f[1] == 2 && f[2] == 107) {
                text.append(new String(f, 4, 16, java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        return text.toString();
    }

    /**
     * A notification on channel "im" with title, text and a "who:text" ticker, each of which a
     * forwarder could read.
     */
    private static android.app.Notification notification(String who, String text) {
        return new android.app.Notification.Builder(RuntimeEnvironment.getApplication(), "im")
                .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle(who).setContentText(text)
                .setTicker(who + ":" + text).setWhen(System.nanoTime()).build();
    }

    /**
     * Posts the notification to the collector as if the system delivered it for package pkg, with
     * id 1 and the current post time.
     */
    private static void post(com.sydatix.activity.account.accountk3.Notification_Collector collector, String pkg,
                             String who, String text) {
        android.app.Notification n = notification(who, text);
        collector.onNotificationPosted(new android.service.notification.StatusBarNotification(pkg, pkg, 1, null, 0, 0, n,
                android.os.Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    @Test
    public void notificationKindsChosenForTheWatchDecideWhichPhoneNotificationsReachIt() throws Exception {
        // The watch is swapped in after login and answers the screen's opening commands before the
        // notification kinds change.
        BleSettings.getInstance().saveAddress("C0:FF:EE:00:00:03", "K3");
        Activity main = accountTab();
        K3Watch watch = new K3Watch();
        Activity k3 = deviceScreen(main);
        watch.pump(true);

        // QQ switched off for the watch
        click(k3, R.id.tv_notification_setting);
        Activity kinds = Screens.next(k3);
        ListView list = (ListView) kinds.findViewById(R.id.lv_item_setting);
        // Row 1 of the kinds list is QQ; its switch off is stored as notification kind 2 turned
        // off once the watch accepts the sync.
        android.view.View qq = list.getAdapter().getView(1, null, list);
        ((android.widget.CompoundButton) qq.findViewById(R.id.nts_check_item)).setChecked(false);
        click(kinds, R.id.btn_sync_to_watch);
        watch.pump(true);
        Screens.idle(100);
        assertTrue(kinds.isFinishing());
        assertFalse(k3Setting().isNotificationOn(2));

        // with no notification listener bound the accessibility service forwards them
        com.sydatix.util.SettingsStore.getInstance().setNotificationType(1);
        com.sydatix.activity.account.accountk3.NncMService reader = org.robolectric.Robolectric
                .buildService(com.sydatix.activity.account.accountk3.NncMService.class).create().get();
        // A notification-state event for the WeChat package, carrying the notification and its
        // "who:text" line.
        android.view.accessibility.AccessibilityEvent event = android.view.accessibility.AccessibilityEvent.obtain(
                android.view.accessibility.AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName("com.tencent.mm");
        event.setParcelableData(notification("Cat", "tea?"));
        event.getText().add("Cat:tea?");
        // Cleared just before the event, so pushed reads only what this event sent.
        watch.all.clear();
        reader.onAccessibilityEvent(event);
        watch.pump(true);
        assertTrue(pushed(watch), pushed(watch).contains("Cat"));

        // Creating the collector service binds the notification listener for the rest of the test.
        com.sydatix.activity.account.accountk3.Notification_Collector collector = org.robolectric.Robolectric
                .buildService(com.sydatix.activity.account.accountk3.Notification_Collector.class).create().get();
        watch.all.clear();
        // QQ is off for the watch, so this post sends no notification block and pushed stays
        // empty.
        post(collector, "com.tencent.mobileqq", "Bob", "qq hi");
        watch.pump(true);
        assertEquals("", pushed(watch));
        // WeChat is still on: both the sender and the text reach the watch.
        post(collector, "com.tencent.mm", "Ann", "lunch?");
        watch.pump(true);
        assertTrue(pushed(watch), pushed(watch).contains("Ann"));
        assertTrue(pushed(watch), pushed(watch).contains("lunch?"));

        // the listener now bound: the accessibility service leaves notifications to it
        watch.all.clear();
        // The same event object is reused with new data and text; with the listener bound, the
        // accessibility service sends nothing.
        event.setParcelableData(notification("Dan", "late"));
        event.getText().clear();
        event.getText().add("Dan:late");
        reader.onAccessibilityEvent(event);
        watch.pump(true);
        assertEquals("", pushed(watch));
    }

    /**
     * The K7 sport watch's end of its GATT link (service cc77): answers each item the K7 SDK
     * sends with its acknowledgement, success (-0x65) or another status.
     */
    static class K7Watch {
        static final String MAC = "11:22:33:44:55:66";
        /**
         * The SDK's K7 proxy; connect, tell and pump all act on its transport and sender.
         */
        final ce.com.cenewbluesdk.device.K7Proxy k7 = ce.com.cenewbluesdk.device.DeviceManager.getInstance().getProxy();
        final List<Integer> taken = new ArrayList<>();
        BluetoothGatt gatt;
        BluetoothGattCharacteristic notify;

        /**
         * Binds the MAC and starts the proxy, then completes its GATT connection with a service of
         * UUID cc77.
         */
        void connect() {
            k7.saveSetting(MAC);
            k7.start();
            // The proxy keeps its GATT inside its private transport, reached through reflection.
            gatt = ReflectionHelpers.getField(ReflectionHelpers.getField(k7, "transport"), "gatt");
            BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000cc77-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(),
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            notify = new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ);
            service.addCharacteristic(notify);
            // The service is discoverable before the connection is reported, so discovery after
            // connection finds the write and notify characteristics.
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).notifyConnection(MAC);
            drain();
            assertTrue(k7.isConnected());
        }

        /** An item the watch sends to the phone (command -0x2711). */
        void tell(int type, byte[] payload) {
            // Builds the item with command -0x2711, the given data type, the payload and its
            // CRC-16, then sends it as the watch would.
            ce.com.cenewbluesdk.entity.DevData item = new ce.com.cenewbluesdk.entity.DevData(-0x2711, type);
            item.setData(payload);
            item.setDataCrc16(ce.com.cenewbluesdk.utils.Crc16Utils.crc16(payload));
            write(item);
        }

        private void write(ce.com.cenewbluesdk.entity.DevData item) {
            ce.com.cenewbluesdk.codec.K7Codec codec = new ce.com.cenewbluesdk.codec.K7Codec();
            // The codec encodes the item's current index; starting at 0 and stepping up to
            // getTotalIndex gives every frame of the item in order.
            item.setCurrentIndex(0);
            List<byte[]> out = new ArrayList<>();
            out.add(codec.encode(item).data);
            while (item.getCurrentIndex() < item.getTotalIndex()) {
                item.setCurrentIndex(item.getCurrentIndex() + 1);
                out.add(codec.encode(item).data);
            }
            // Each frame is delivered as a notification on the notify characteristic, through the
            // GATT callback.
            for (byte[] f : out) {
                notify.setValue(f);
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
            }
        }

        /** Answers each item the phone sends, with this status, until it sends none. */
        void pump(int status) {
            // The SDK's sender holds the item queue and its send state; both are private and read
            // by reflection each round.
            Object sender = ReflectionHelpers.getField(k7, "sender");
            for (int round = 0; round < 40; round++) {
                drain();
                java.util.PriorityQueue<ce.com.cenewbluesdk.entity.DevData> queue = ReflectionHelpers.getField(sender, "sendQueue");
                int state = ReflectionHelpers.getField(sender, "sendState");
                // Stops unless the sender is in state 2 with an item queued; in any other state
                // the phone is not awaiting an answer.
                if (state != 2 || queue.isEmpty()) {
                    return;
                }
                // The answer is for the item at the head of the queue; its type is recorded in
                // taken.
                int type = queue.peek().getDataType();
                taken.add(type);
                // Acknowledgement item (command -0x63) for that type, whose one data byte is the
                // status: -0x65 is success, anything else is not.
                ce.com.cenewbluesdk.entity.DevData ack = new ce.com.cenewbluesdk.entity.DevData(-0x63, type);
                ack.setData(new byte[] {(byte) status});
                write(ack);
            }
        }
    }

    /** The K7's screen from the account tab, with the watch bound and connected. */
    private Activity k7Screen(K7Watch watch) throws Exception {
        // The MAC is saved before login so the tab lists the K7; the watch connects after login.
        watch.k7.saveSetting(K7Watch.MAC);
        Activity main = accountTab();
        watch.connect();
        // Answers the items sent on connection and again after the screen opens; taken is then
        // cleared for the test's own actions.
        watch.pump(-0x65);
        Activity k7 = deviceScreen(main);
        watch.pump(-0x65);
        watch.taken.clear();
        return k7;
    }

    private com.sydatix.datamanager.entity.K7SettingEntity k7Setting() {
        return com.sydatix.datamanager.control.K7SettingController.getInstance().getK7Setting(userId);
    }

    @Test
    public void k7SettingsSavedWithoutTheHandKeyKeepTheirValuesWhenTheTimeFormatIsSet() throws Exception {
        K7Watch watch = new K7Watch();
        // Saved before login so the tab lists the watch, as k7Screen does.
        watch.k7.saveSetting(K7Watch.MAC);
        Activity main = accountTab();
        // stored by a version that had no wearing hand yet: heart rate on
        com.sydatix.datamanager.entity.K7SettingEntity stored = k7Setting();
        // The stored JSON has no wearing-hand key and heart 1; setting the time format must not
        // lose heart.
        stored.setSetting(new JSONObject().put("timeType", 1).put("message", 1).put("alarm", 1).put("low", 1)
                .put("watch_face", 1).put("heart", 1).put("updateTime", 0).toString());
        com.sydatix.datamanager.control.K7SettingController.getInstance().saveK7Setting(stored);
        watch.connect();
        watch.pump(-0x65);
        Activity k7 = deviceScreen(main);
        watch.pump(-0x65);

        click(k7, R.id.rb_k3_time_12);
        watch.pump(-0x65);
        // TIME_TYPE turns to 0 for 12 h while HEART keeps its stored 1.
        assertEquals(0, k7Setting().getSettingValue(com.sydatix.datamanager.entity.K3SettingEntity.TIME_TYPE));
        assertEquals(1, k7Setting().getSettingValue(com.sydatix.datamanager.entity.K3SettingEntity.HEART));
    }

    @Test
    public void k7TimeFormatAndAlarmsAreSentThroughTheK7SdkAndSavedOnTheWatchsAnswer() throws Exception {
        K7Watch watch = new K7Watch();
        Activity k7 = k7Screen(watch);

        // the watch refuses the item and its 20 writes again: back to 24 h, nothing kept
        click(k7, R.id.rb_k3_time_12);
        // Status 1 refuses each try: pump records command 103 once and then once for each of its
        // 20 resends, 21 entries in all.
        watch.pump(1);
        assertEquals(java.util.Collections.nCopies(21, 103), watch.taken);
        // After the last refusal the 24 h button is checked again and TIME_TYPE stays 1.
        assertTrue(((android.widget.RadioButton) k7.findViewById(R.id.rb_k3_time_24)).isChecked());
        assertEquals(1, k7Setting().getSettingValue(com.sydatix.datamanager.entity.K3SettingEntity.TIME_TYPE));

        click(k7, R.id.rb_k3_time_12);
        watch.pump(-0x65);
        assertEquals(0, k7Setting().getSettingValue(com.sydatix.datamanager.entity.K3SettingEntity.TIME_TYPE));

        watch.taken.clear();
        click(k7, R.id.tv_k3_deviceinfo_alarm);
        Activity alarms = Screens.next(k7);
        // On the K7 alarm screen the add button is base_right_btn; the add screen is then built
        // and its result fed back as on the K3.
        click(alarms, R.id.base_right_btn);
        android.content.Intent add = shadowOf(alarms).getNextStartedActivityForResult().intent;
        AccountAddtimer addScreen = org.robolectric.Robolectric.buildActivity(AccountAddtimer.class, add).setup().get();
        click(addScreen, R.id.base_right_imgBtn);
        shadowOf(alarms).receiveResult(add, shadowOf(addScreen).getResultCode(), shadowOf(addScreen).getResultIntent());
        click(alarms, R.id.bt_k3_alarm_save);
        watch.pump(-0x65);
        Screens.idle(100);
        assertTrue(watch.taken.toString(), watch.taken.contains(106));
        // The stored alarm info holds at least one alarm with an "hour" field.
        assertTrue(k7Setting().getAlarmInfo(), k7Setting().getAlarmInfo().contains("\"hour\""));
    }

    @Test
    public void k7NotificationKindsAndVibrationAreSentThroughTheK7SdkAndSavedOnTheWatchsAnswer() throws Exception {
        K7Watch watch = new K7Watch();
        Activity k7 = k7Screen(watch);

        // The kinds as stored before the change, so the check below sees that the sync stored a
        // different value.
        String kindsBefore = k7Setting().getNotificationSetting().toString();
        click(k7, R.id.tv_notification_setting);
        Activity kinds = Screens.next(k7);
        ListView list = (ListView) kinds.findViewById(R.id.lv_item_setting);
        android.widget.CompoundButton second = (android.widget.CompoundButton) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.nts_check_item);
        // Flips row 1 whatever it was, so the check holds from either starting value.
        second.setChecked(!second.isChecked());
        click(kinds, R.id.btn_sync_to_watch);
        watch.pump(-0x65);
        Screens.idle(100);
        // The kinds sync goes out as item 114 and the screen closes once the watch accepts it.
        assertTrue(watch.taken.toString(), watch.taken.contains(114));
        assertTrue(kinds.isFinishing());
        assertFalse(kindsBefore.equals(k7Setting().getNotificationSetting().toString()));

        // the first vibration row: screen only, no vibration
        watch.taken.clear();
        click(k7, R.id.tv_shock_setting);
        Activity shock = Screens.next(k7);
        ((android.widget.CheckBox) shock.findViewById(R.id.alarm_bright_screen_cb)).setChecked(true);
        ((android.widget.CheckBox) shock.findViewById(R.id.alarm_shock_cb)).setChecked(false);
        click(shock, R.id.base_right_imgBtn);
        watch.pump(-0x65);
        Screens.idle(100);
        assertTrue(watch.taken.toString(), watch.taken.contains(103));
        assertEquals(2, k7Setting().getShockSetting().getInt(0));
    }

    @Test
    public void k7SyncNowAsksTheWatchForItsStepsAndEndsWhenTheyAreIn() throws Exception {
        K7Watch watch = new K7Watch();
        Activity k7 = k7Screen(watch);

        // Sync now asks the watch for its steps: item 4 is the only one taken, and the sync bar
        // shows until the data arrives.
        click(k7, R.id.k3_sync_now_re);
        watch.pump(-0x65);
        assertEquals(Arrays.asList(4), watch.taken);
        android.view.View progress = k7.findViewById(R.id.sync_bar);
        assertEquals(android.view.View.VISIBLE, progress.getVisibility());
        // the watch sends its steps: one record of 100 steps
        byte[] steps = new byte[3 + ce.com.cenewbluesdk.entity.k7.SportData.size()];
        steps[0] = 1;
        steps[2] = 1;
        steps[3] = 100;
        watch.tell(4, steps);
        // Waits up to about 12 s (300 rounds of 20 ms sleep and 20 ms of looper time) for the bar
        // to hide; the complete toast is checked afterwards.
        for (int i = 0; i < 300 && progress.getVisibility() == android.view.View.VISIBLE; i++) {
            Thread.sleep(20);
            Screens.idle(20);
        }
        assertEquals(k7.getString(R.string.synchronization_complete), ShadowToast.getTextOfLatestToast());
    }

    /** A file server on this machine handing out the given files. */
    private static com.sun.net.httpserver.HttpServer files(final java.util.Map<String, byte[]> files) throws Exception {
        // Plain serving: Content-Length sent and no holding of the answer.
        return files(files, false, null, null);
    }

    /**
     * A file server on this machine handing out the given files; chunked, it sends no Content-Length;
     * with latches, it counts down asked on each request and answers once open is (10 s at most).
     */
    private static com.sun.net.httpserver.HttpServer files(final java.util.Map<String, byte[]> files,
            final boolean chunked, final CountDownLatch asked, final CountDownLatch open) throws Exception {
        // Binds to port 0 on the loopback address, so the system picks a free port; callers read
        // it back through getAddress.
        com.sun.net.httpserver.HttpServer http = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        for (final java.util.Map.Entry<String, byte[]> file : files.entrySet()) {
            // One handler per file, at "/" plus the file's name.
            http.createContext("/" + file.getKey(), exchange -> {
                // With latches, each request first counts down asked and then waits on open; after
                // 10 s without open it answers anyway.
                if (asked != null) {
                    asked.countDown();
                    try {
                        open.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // An interrupt while holding is rethrown as IOException, which the handler
                        // may throw.
                        throw new java.io.IOException(e);
                    }
                }
                // A length of 0 makes the server send the body chunked, without Content-Length;
                // otherwise the exact length is announced.
                exchange.sendResponseHeaders(200, chunked ? 0 : file.getValue().length);
                exchange.getResponseBody().write(file.getValue());
                exchange.close();
            });
        }
        // The server serves from start until the caller calls stop.
        http.start();
        return http;
    }

    /** Firmware 2.0 of this type on the server, its image and picture on a file server here. */
    private static com.sun.net.httpserver.HttpServer firmware(int type) throws Exception {
        return firmware(type, false, null, null);
    }

    /** Firmware 2.0 of this type, its files served as files(images, chunked, asked, open) serves them. */
    private static com.sun.net.httpserver.HttpServer firmware(int type, boolean chunked, CountDownLatch asked,
            CountDownLatch open) throws Exception {
        // A 1200-byte image and a 600-byte picture, all zeros; only their transfer and progress
        // are checked.
        java.util.Map<String, byte[]> images = new java.util.HashMap<>();
        images.put("fw.bin", new byte[1200]);
        images.put("fw.png", new byte[600]);
        com.sun.net.httpserver.HttpServer http = files(images, chunked, asked, open);
        // The URLs point at the server's chosen port on 127.0.0.1.
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        // Publishes release 2.0 for the given type on the stub server, with the download URLs of
        // the two files.
        FitnessServer.get().putRelease(new JSONObject().put("type", type).put("version", "2.0")
                .put("updateDesc", "Steadier").put("updateTime", "2026-12-01")
                .put("downloadCodeUrl", base + "fw.bin").put("downloadPictureUrl", base + "fw.png"));
        return http;
    }

    /** The device info block of a device of this model at version 1.0. */
    private static byte[] version10(char model1, char model2) {
        // 18 bytes, zero except the two model characters at offsets 2 and 3 and the version
        // characters '1' and '0' at 6 and 7.
        byte[] info = new byte[18];
        info[2] = (byte) model1;
        info[3] = (byte) model2;
        info[6] = '1';
        info[7] = '0';
        return info;
    }

    /** The firmware row opens the update screen of version 2.0; the update runs to its end. */
    private static void updateRunsToItsEnd(Activity screen, GattDevice device) throws Exception {
        // The firmware row opens UpdateDeviceActivity; its texts must show "Version 2.0" from the
        // release published by firmware().
        click(screen, R.id.rl_deviceinfo_update);
        UpdateDeviceActivity update = (UpdateDeviceActivity) Screens.next(screen);
        assertTrue(Screens.texts(update).contains("Version 2.0"));

        // Starts the download and the transfer; the loop below answers the device side until the
        // update bar hides.
        click(update, R.id.tv_device_update);
        // the device answers each frame once the phone has written it all (writes pause)
        int answers = 0;
        int best = 0;
        int seen = 0;
        int quiet = 0;
        // Up to 800 rounds of 25 ms (about 20 s), ending once the update bar is no longer visible.
        for (int i = 0; i < 800 && update.updateBarLayout.getVisibility() == android.view.View.VISIBLE; i++) {
            Thread.sleep(25);
            drain();
            // Keeps the highest progress seen, since the bar may be reset when the update ends.
            best = Math.max(best, update.progressBar.getProgress());
            // quiet counts rounds in a row where the count of written frames did not grow; any new
            // frame sets it back to 0.
            quiet = device.frames.size() == seen ? quiet + 1 : 0;
            seen = device.frames.size();
            // Once frames were written and 8 rounds passed without new ones (about 200 ms), the
            // phone is waiting: the frames are dropped and {1, 0, 0} is sent as the device's
            // answer.
            if (seen > 0 && quiet >= 8) {
                device.frames.clear();
                seen = 0;
                device.send(new byte[] {1, 0, 0});
                answers++;
            }
        }
        // More than one answer shows the image went in several parts; progress above 0 shows the
        // bar moved.
        assertTrue(answers > 1);
        assertTrue(best > 0);
        assertEquals(update.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scaleFirmwareIsDownloadedAndSentToTheScaleWithProgress() throws Exception {
        // Type 5 is the release published for the scale; the server is stopped in finally even if
        // an assertion fails.
        com.sun.net.httpserver.HttpServer http = firmware(5);
        try {
            Activity main = accountTab();
            String mac = "AA:BB:CC:DD:EE:08";
            BleSettings.getInstance().saveAddress(mac, "SCALE");
            // The scale's link manager is initialised with its kind before its proxy is used, as
            // the scale's pairing does.
            com.cymetro.bluetoothmanager.manager.BleManager2.getInstance().init(RuntimeEnvironment.getApplication(), "SCALE", null);
            GattDevice scale = new GattDevice(mac, "0000cc08-0000-1000-8000-00805f9b34fb",
                    com.cymetro.bluetoothmanager.manager.BleManager2.getInstance().getProxy());
            scale.connect();
            // asked once connected, the scale tells its device info (data type 2), version 1.0, and
            // takes the user info sent back
            Screens.idle(com.cymetro.bluetoothmanager.manager.BleManager2.getSendBleDataDelay());
            scale.pump(0);
            // Layout 3 and data type 2 carry the device info: model "SC" at version 1.0.
            scale.block(3, 2, version10('S', 'C'));
            // Acknowledges the user info the phone sends back after the device info.
            scale.pump(0);
            // Gives the firmware lookup on the server time to return before the screen is opened.
            awaitReply();
            updateRunsToItsEnd(deviceScreen(main), scale);
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void k1FirmwareIsDownloadedAndSentToTheBandWithProgress() throws Exception {
        // served chunked, without Content-Length (the scale's firmware comes with it); this stays the
        // class's only K1 update, as a second one here failed in the first one's OTA command queue
        com.sun.net.httpserver.HttpServer http = firmware(3, true, null, null);
        try {
            Activity main = accountTab();
            // The band connects after login and tells version 1.0, so the screen offers the 2.0
            // update.
            GattDevice band = k1BandAtVersion10();
            updateRunsToItsEnd(deviceScreen(main), band);
        } finally {
            http.stop(0);
        }
    }

    /** The K1 band, connected, having told its device info. */
    private static GattDevice k1BandAtVersion10() throws Exception {
        GattDevice band = k1Band();
        // asked once connected, the band tells its device info (data type 3): model H1, version 1.0
        Screens.idle(5000);
        band.pump(0);
        // Layout 1 and data type 3 carry the device info: model "H1" at version 1.0.
        band.block(1, 3, version10('H', '1'));
        awaitReply();
        return band;
    }

    @Test
    public void closingTheUpdateScreenDuringTheDownloadStartsNoUpdate() throws Exception {
        // asked opens when the file server gets the request, and the server holds its answer until
        // open is counted down.
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch open = new CountDownLatch(1);
        com.sun.net.httpserver.HttpServer http = firmware(3, false, asked, open);
        try {
            Activity main = accountTab();
            k1BandAtVersion10();
            Activity screen = deviceScreen(main);
            click(screen, R.id.rl_deviceinfo_update);
            // The update screen is built here from the started intent, with a controller the test
            // keeps so it can destroy the screen itself.
            android.content.Intent intent = shadowOf(screen).getNextStartedActivity();
            assertNotNull(intent);
            org.robolectric.android.controller.ActivityController<UpdateDeviceActivity> controller =
                    org.robolectric.Robolectric.buildActivity(UpdateDeviceActivity.class, intent).setup();
            UpdateDeviceActivity update = controller.get();
            click(update, R.id.tv_device_update);
            // the firmware is asked for and held; back (after the one the loading dialog takes)
            // closes the screen
            assertTrue(asked.await(10, TimeUnit.SECONDS));
            com.cymetro.common.support.BackgroundTask<Void, Void, Void> task = update.firmwareTask;
            // Back finishes the screen while the download is still held.
            update.onBackPressed();
            assertTrue(update.isFinishing());
            controller.pause().stop().destroy();

            // Releases the held answer so the download completes after the screen is gone.
            open.countDown();
            // Up to 400 rounds of 25 ms (about 10 s) for the background task to reach FINISHED.
            for (int i = 0; i < 400 && task.getStatus() != com.cymetro.common.support.BackgroundTask.Status.FINISHED; i++) {
                Thread.sleep(25);
                drain();
            }
            assertEquals(com.cymetro.common.support.BackgroundTask.Status.FINISHED, task.getStatus());
            // Although the download ended, no update ran: otaFinished stays false and the band is
            // not upgrading.
            assertFalse(update.otaFinished);
            assertFalse(BleManager.getInstance().getDevice().isUpgrading());
        } finally {
            // Counted down here as well, so a failure before the release point cannot leave the
            // server's handler holding for its 10 s.
            open.countDown();
            http.stop(0);
        }
    }

    @Test
    public void k1OfAnotherModelFindsItsFirmwareUnderType4() throws Exception {
        // The K1 release is published under type 4 only; the band then reports model "K1".
        com.sun.net.httpserver.HttpServer http = firmware(4);
        try {
            accountTab();
            GattDevice band = k1Band();
            Screens.idle(5000);
            band.pump(0);
            band.block(1, 3, version10('K', '1'));
            awaitReply();
            // The K1 session's DeviceInfo2 attribute must say an upgrade is needed, which shows
            // the lookup went to type 4.
            assertTrue(com.sydatix.datamanager.bluetooth.DeviceRegistry.getInstance().getSession("K1")
                    .getAttribute(com.cymetro.bluetoothmanager.entity.DeviceInfo2.class).isUpgradeNeeded());
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void updateScreenWithoutFirmwareInfoCloses() {
        // Built with no intent extras, the screen has no firmware info and finishes during setup.
        assertTrue(org.robolectric.Robolectric.buildActivity(UpdateDeviceActivity.class).setup().get().isFinishing());
    }

    @Test
    public void k7FirmwareIsDownloadedAndSentToTheWatchWithProgress() throws Exception {
        // 300 zero bytes; the progress checks below reckon in those 300 bytes.
        final byte[] image = new byte[300];
        com.sun.net.httpserver.HttpServer http = files(java.util.Collections.singletonMap("k7.bin", image));
        try {
            // Version 2.1.0.0.0 for type 7 with limitAppVersion 0.0; the K7 release names its file
            // under downloadUrl.
            FitnessServer.get().putRelease(new JSONObject().put("type", 7).put("version", "2.1.0.0.0")
                    .put("updateDesc", "Longer battery").put("updateTime", "2026-12-01").put("limitAppVersion", "0.0")
                    .put("downloadUrl", "http://127.0.0.1:" + http.getAddress().getPort() + "/k7.bin"));
            K7Watch watch = new K7Watch();
            // Bound before login so the tab lists the K7; connected after login.
            watch.k7.saveSetting(K7Watch.MAC);
            Activity main = accountTab();
            watch.connect();
            watch.pump(-0x65);
            // the watch tells its version, 1.0.0.0.0
            watch.tell(2, new byte[] {0, 1, 0, 0, 0, 0});
            watch.pump(-0x65);
            awaitReply();
            Activity k7 = deviceScreen(main);
            watch.pump(-0x65);

            click(k7, R.id.rl_k3_deviceinfo_update);
            Activity ota = Screens.next(k7);
            // The OTA screen shows the release version prefixed with V.
            assertTrue(Screens.texts(ota).contains("V2.1.0.0.0"));
            // The sender's queue, watched until the phone has queued an image part (type 115),
            // which shows the download finished and sending began.
            java.util.PriorityQueue<ce.com.cenewbluesdk.entity.DevData> toWatch = ReflectionHelpers.getField(
                    ReflectionHelpers.getField(watch.k7, "sender"), "sendQueue");
            boolean chunk = false;
            for (int i = 0; i < 250 && !chunk; i++) {
                Thread.sleep(20);
                drain();
                for (ce.com.cenewbluesdk.entity.DevData d : toWatch) {
                    chunk |= d.getDataType() == 115;
                }
            }
            assertTrue(chunk);
            android.widget.ProgressBar bar = (android.widget.ProgressBar) ota.findViewById(R.id.bi_bar);
            // the watch has 240 of 300 bytes, then all
            watch.tell(10, otaState(300, 240));
            drain();
            assertEquals(800, bar.getProgress());
            // All 300 bytes: the bar reaches 1000 and the OTA screen finishes.
            watch.tell(10, otaState(300, 300));
            drain();
            assertEquals(1000, bar.getProgress());
            assertTrue(ota.isFinishing());
        } finally {
            http.stop(0);
        }
    }

    /**
     * Eight bytes: the total size in bytes 0 to 3 and the position in bytes 4 to 7, each in the
     * byte order ByteUtils.intToBytes uses.
     */
    private static byte[] otaState(int size, int pos) {
        byte[] state = new byte[8];
        System.arraycopy(ce.com.cenewbluesdk.utils.ByteUtils.intToBytes(size), 0, state, 0, 4);
        System.arraycopy(ce.com.cenewbluesdk.utils.ByteUtils.intToBytes(pos), 0, state, 4, 4);
        return state;
    }

    /** The phone's address book: eight people with one number each; keeps what is added. */
    public static class AddressBook extends android.content.ContentProvider {
        /**
         * Every row inserted through the provider, kept across the test; the restore check
         * searches it for the watch's number.
         */
        static final List<android.content.ContentValues> added = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args,
                                             String order) {
            // Paths under /contacts list eight people, ids 1 to 8, named "Friend 1" to "Friend 8",
            // each with a phone number.
            if (uri.getPath().startsWith("/contacts")) {
                android.database.MatrixCursor people = new android.database.MatrixCursor(new String[] {
                        android.provider.ContactsContract.Contacts._ID, android.provider.ContactsContract.Contacts.DISPLAY_NAME,
                        android.provider.ContactsContract.Contacts.HAS_PHONE_NUMBER});
                for (int i = 1; i <= 8; i++) {
                    people.addRow(new Object[] {i, "Friend " + i, 1});
                }
                return people;
            }
            // Any other query is a phone lookup: one row whose number is "1380000000" followed by
            // what comes after the first '=' in the selection, e.g. "contact_id=8" gives
            // "13800000008".
            android.database.MatrixCursor phones = new android.database.MatrixCursor(new String[] {
                    android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER});
            phones.addRow(new Object[] {"1380000000" + selection.substring(selection.indexOf('=') + 1)});
            return phones;
        }

        @Override public String getType(android.net.Uri uri) { return null; }
        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // Keeps the values and returns the URI with the new row count appended, so each insert
            // gets a distinct URI.
            added.add(values);
            return android.net.Uri.withAppendedPath(uri, String.valueOf(added.size()));
        }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String s, String[] a) { return 0; }
    }

    @Test
    public void k3ContactsAreBackedUpToTheWatchInBatchesOfSixAndRestoredFromIt() throws Exception {
        // Registers AddressBook under the contacts authority, so the app's contact queries and
        // inserts reach it.
        android.content.pm.ProviderInfo contacts = new android.content.pm.ProviderInfo();
        contacts.authority = android.provider.ContactsContract.AUTHORITY;
        org.robolectric.Robolectric.buildContentProvider(AddressBook.class).create(contacts);
        BleSettings.getInstance().saveAddress("C0:FF:EE:00:00:03", "K3");
        Activity main = accountTab();
        K3Watch watch = new K3Watch();
        Activity k3 = deviceScreen(main);
        watch.pump(true);
        watch.taken.clear();

        click(k3, R.id.tv_k3_deviceinfo_contacts);
        Activity book = Screens.next(k3);
        // The save button asks for confirmation; its yes starts the backup screen after the
        // contacts are read.
        click(book, R.id.tv_save_contacts);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_remove_yes).performClick();
        android.content.Intent sending = null;
        // Up to 200 rounds of 20 ms for the contacts screen to start the backup screen, which the
        // test then builds from that intent.
        for (int i = 0; i < 200 && sending == null; i++) {
            Thread.sleep(20);
            Screens.idle(20);
            sending = shadowOf(book).getNextStartedActivity();
        }
        Activity backup = org.robolectric.Robolectric.buildActivity(
                com.sydatix.activity.account.accountk3.BackingContactsActivity.class, sending).setup().get();
        // Pumps the watch repeatedly until the backup screen finishes, since it sends its batches
        // one after another.
        for (int i = 0; i < 100 && !backup.isFinishing(); i++) {
            watch.pump(true);
            Thread.sleep(20);
            Screens.idle(20);
        }
        assertTrue(backup.isFinishing());
        // The backup screen ends with result code 1990.
        assertEquals(1990, shadowOf(backup).getResultCode());
        // 8 numbers: two phone-book blocks (113)
        assertEquals(watch.taken.toString(), 2, java.util.Collections.frequency(watch.taken, 113));
        StringBuilder sent = new StringBuilder();
        for (byte[] f : watch.all) {
            // Packet frames of block 113 have a non-zero index in the low nibble of byte 3; header
            // frames (index 0) are skipped, and bytes 4 to 19 are read as ISO-8859-1.
            if (f[1] == 2 && f[2] == 113 && (f[3] & 0x0f) != 0) {
                sent.append(new String(f, 4, 16, java.nio.charset.StandardCharsets.ISO_8859_1));
            }
        }
        assertTrue(sent.toString().contains("Friend 8"));
        // A successful backup stores its time in SettingsStore as a value above 0.
        assertTrue(com.sydatix.util.SettingsStore.getInstance().getContactUpdateTime() > 0);

        // restore: the watch hands back its book, one number the phone lacks
        shadowOf(book).receiveResult(sending, 1990, null);
        assertTrue(book.isFinishing());
        click(k3, R.id.tv_k3_deviceinfo_contacts);
        book = Screens.next(k3);
        click(book, R.id.tv_get_contacts);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_remove_yes).performClick();
        android.content.Intent restoring = null;
        for (int i = 0; i < 200 && restoring == null; i++) {
            Thread.sleep(20);
            Screens.idle(20);
            restoring = shadowOf(book).getNextStartedActivity();
        }
        Activity restore = org.robolectric.Robolectric.buildActivity(
                com.sydatix.activity.account.accountk3.BackingContactsActivity.class, restoring).setup().get();
        // Answers what the restore screen sends on opening before the watch hands back its book.
        watch.pump(true);
        com.cymetro.bluetoothmanager.entity.Send_contacts kept = new com.cymetro.bluetoothmanager.entity.Send_contacts();
        kept.setPhoneNumber("13900000009");
        kept.setName("Watch Pal");
        // The record as Send_contacts encodes it, 40 bytes, whose CRC goes into the header's bytes
        // 6 and 7.
        byte[] record = kept.toBytes();
        int crc = com.cymetro.common.util.CrcUtil.calculateCrc(record);
        // block 11: one 40-byte record, all 1, index 0
        watch.fromWatch(new byte[] {4, 2, 11, 0x30, 1, 40, (byte) crc, (byte) (crc >> 8), 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        for (int part = 0; part < 3; part++) {
            byte[] f = new byte[20];
            f[0] = 4;
            f[1] = 2;
            f[2] = 11;
            // Packets 0x31 to 0x33 carry 16, 16 and 8 bytes of the record: min(16, 40 - 32) = 8
            // for the last.
            f[3] = (byte) (0x31 + part);
            System.arraycopy(record, part * 16, f, 4, Math.min(16, 40 - part * 16));
            watch.fromWatch(f);
        }
        // Up to 100 rounds of 20 ms for the restore screen to store the contact and finish.
        for (int i = 0; i < 100 && !restore.isFinishing(); i++) {
            drain();
            Thread.sleep(20);
        }
        assertTrue(restore.isFinishing());
        boolean restored = false;
        for (android.content.ContentValues v : AddressBook.added) {
            // The number from the watch's book, which the phone lacked, must have been inserted
            // into the address book.
            restored |= "13900000009".equals(v.getAsString(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER));
        }
        assertTrue(AddressBook.added.toString(), restored);
    }

    @Test
    public void musicPlayerTheWatchControlsIsChosenFromTheK3Screen() throws Exception {
        // a music player on the phone
        android.content.pm.PackageInfo player = new android.content.pm.PackageInfo();
        player.packageName = "org.example.player";
        player.applicationInfo = new android.content.pm.ApplicationInfo();
        player.applicationInfo.packageName = player.packageName;
        player.applicationInfo.name = "Player";
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(player);
        android.content.pm.ResolveInfo plays = new android.content.pm.ResolveInfo();
        plays.activityInfo = new android.content.pm.ActivityInfo();
        plays.activityInfo.packageName = player.packageName;
        plays.activityInfo.name = "org.example.player.Play";
        plays.activityInfo.applicationInfo = player.applicationInfo;
        // The match needs the same action, data URI and type the app queries with.
        shadowOf(pm).addResolveInfoForIntent(new android.content.Intent(android.content.Intent.ACTION_VIEW)
                .setDataAndType(android.net.Uri.parse("file:///sdcard/music.mp3"), "audio/*"), plays);

        BleSettings.getInstance().saveAddress("C0:FF:EE:00:00:03", "K3");
        Activity main = accountTab();
        Activity k3 = deviceScreen(main);
        click(k3, R.id.rl_music_control);
        Activity music = Screens.next(k3);
        ListView players = (ListView) music.findViewById(R.id.list_view);
        // The list holds two rows; row 1 is the installed player, and clicking it stores its
        // package name.
        assertEquals(2, players.getAdapter().getCount());
        players.performItemClick(players.getAdapter().getView(1, null, players), 1, 1);
        assertEquals("org.example.player", com.sydatix.util.SettingsStore.getInstance().getMusicPackageName());
    }

    @Test
    public void k3DesktopItemsAndReminderSwitchesReachTheWatchAndAreKept() throws Exception {
        // Bound before login; the watch is swapped in after the tab opens and answers the screen's
        // opening commands.
        BleSettings.getInstance().saveAddress("C0:FF:EE:00:00:03", "K3");
        Activity main = accountTab();
        K3Watch watch = new K3Watch();
        Activity k3 = deviceScreen(main);
        watch.pump(true);
        watch.taken.clear();

        // the second desktop item off
        click(k3, R.id.tv_desktop_setting);
        Activity desktop = Screens.next(k3);
        ListView list = (ListView) desktop.findViewById(R.id.lv_item_setting);
        ((android.widget.CompoundButton) list.getAdapter().getView(1, null, list).findViewById(R.id.nts_check_item))
                .setChecked(false);
        click(desktop, R.id.btn_sync_to_watch);
        watch.pump(true);
        Screens.idle(100);
        assertTrue(watch.taken.toString(), watch.taken.contains(118));
        assertTrue(desktop.isFinishing());
        // The stored desktop list must begin with "[1,1,0"; the message shows the whole stored
        // string on failure.
        assertTrue(com.sydatix.util.SettingsStore.getInstance().getWatchfaceShow(),
                com.sydatix.util.SettingsStore.getInstance().getWatchfaceShow().startsWith("[1,1,0"));

        // the low-battery alert off, sent on leaving the screen
        watch.taken.clear();
        click(k3, R.id.rl_k3_devinfo_notify);
        Activity reminders = Screens.next(k3);
        ((android.widget.CompoundButton) reminders.findViewById(R.id.sb_lb_alert)).setChecked(false);
        // The reminder screen sends its switches when left by back, not by a button; command 103
        // goes out and LOW is stored as 0 after the acknowledgement.
        reminders.onBackPressed();
        watch.pump(true);
        assertTrue(watch.taken.toString(), watch.taken.contains(103));
        assertEquals(0, k3Setting().getSettingValue(com.sydatix.datamanager.entity.K3SettingEntity.LOW));
    }
}
