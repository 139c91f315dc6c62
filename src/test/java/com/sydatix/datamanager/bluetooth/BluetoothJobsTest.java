/*
 * Joins the bluetooth managers to test doubles and checks what reaches the app and what goes to
 * the devices. For the K3, setUp swaps BleManager3's link and transport fields by reflection for a
 * Wire and a DataSender stack built on it; tearDown puts the saved ones back. Frames from the
 * watch are injected with fromDevice, and frames the app sends are read back from the Wire. Posted
 * EventMessages are collected by onEvent, and drain runs the main and link-thread loopers so both
 * sides settle. The K7 and K1 tests connect through Robolectric's GATT shadow instead, and the
 * settings test uses BleSettings directly.
 */
package com.sydatix.datamanager.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.os.Message;
import android.os.Looper;

import ce.com.cenewbluesdk.device.DeviceManager;
import ce.com.cenewbluesdk.device.K7Proxy;
import ce.com.cenewbluesdk.entity.DevData;

import com.cymetro.bluetoothmanager.ble.BleConnection;
import com.cymetro.bluetoothmanager.ble.ReconnectManager;
import com.cymetro.bluetoothmanager.entity.Send_Dev_Setting_Struct_K3;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.bluetoothmanager.PhoneStateReceiver;
import com.cymetro.bluetoothmanager.manager.BleManager;
import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.cymetro.bluetoothmanager.transfer.BlockSender;
import com.cymetro.bluetoothmanager.transfer.DataBlock;
import com.cymetro.bluetoothmanager.transfer.DataSender;
import com.cymetro.bluetoothmanager.transfer.Packet2;
import com.cymetro.bluetoothmanager.transfer.PacketTransmitter;
import com.cymetro.bluetoothmanager.transfer.TransmitQueue;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.util.CrcUtil;
import com.cymetro.common.event.EventPoster;
import com.sydatix.App;
import com.sydatix.Screens;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.entity.K3DevSport;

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
import java.util.PriorityQueue;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * The K3 jobs as the app joins them: BlueToothService (bound by App) between the watch's link and
 * BluetoothEventHandler in the app, and commands from screens through BleCommands.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothJobsTest {

    /** The watch's end of the link: keeps each frame the app writes and reports it written. */
    static class Wire extends BleConnection {
        /**
         * Every frame the app wrote, in order, for written() to search.
         */
        final List<byte[]> frames = new ArrayList<>();

        Wire() {
            super("K3");
        }

        @Override public boolean write(byte[] buffer) {
            // The clone keeps the frame as it was, even if the caller reuses its buffer.
            frames.add(buffer.clone());
            // Reports success from inside write itself, as if the watch had taken the frame at
            // once.
            notifyWriteComplete(true);
            return true;
        }

        void fromDevice(byte[] frame) {
            // Feeds a frame to the listeners as if the watch had sent it.
            notifyDataReceived(frame);
        }

        void link(int state) {
            // Changes the link state, which the listeners see as a connect or a drop.
            setState(state);
        }

        /**
         * Scanning, reconnect and device lookup aren't used here: connect and isReady answer true,
         * the getters answer null.
         */
        @Override public boolean connect(String mac) { return true; }
        @Override public boolean isReady() { return true; }
        @Override public BluetoothDevice getDevice() { return null; }
        @Override public ReconnectManager getStrategy() { return null; }
        @Override public void setAutoReconnect(boolean autoReconnect) { }
        @Override public void startScan() { }
        @Override public void stopScan() { }
    }

    /**
     * Every EventMessage posted while this test is registered, oldest first.
     */
    public final List<EventMessage> events = new ArrayList<>();

    public void onEvent(EventMessage message) {
        events.add(message);
    }

    Wire wire;

    @Before
    public void setUp() {
        // the app's bind to the service goes through: the service now answers to App's handler
        Screens.idle(0);
        EventPoster.register(this);
        // the service's K3 link runs over the wire
        BleManager3 k3 = BleManager3.getInstance();
        wire = new Wire();
        DataSender transport = new DataSender(new BlockSender(new PacketTransmitter(wire)));
        // The new transport reports decoded blocks to the manager's own listener, as the transport
        // it replaces did.
        transport.setListener(ReflectionHelpers.<DataSender.DataListener>getField(k3, "transportListener"));
        transport.onStart();
        // The original link and transport are saved before they are replaced, so tearDown can
        // restore them.
        link = ReflectionHelpers.getField(k3, "deviceProxy");
        queue = ReflectionHelpers.getField(k3, "transport");
        ReflectionHelpers.setField(k3, "transport", transport);
        // The manager's link listener is added to the Wire, so state changes and incoming frames
        // reach the manager.
        wire.addListener(ReflectionHelpers.<BleConnection.BleConnectionListener>getField(k3, "proxyListener"));
        ReflectionHelpers.setField(k3, "deviceProxy", wire);
        // Settles anything the swap or the registration posted before the test begins.
        drain(0);
    }

    Object link;
    Object queue;

    @After
    public void tearDown() {
        EventPoster.unregister(this);
        // the manager outlives the test: its own link back for the next one
        ReflectionHelpers.setField(BleManager3.getInstance(), "deviceProxy", link);
        ReflectionHelpers.setField(BleManager3.getInstance(), "transport", queue);
    }

    /** Runs the main looper and the link thread until both are idle, moving the clock by ms. */
    private static void drain(long ms) {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Twenty passes over both loopers let work that one looper posts to the other be run
            // as well.
            shadowOf(TransmitQueue.thread.getLooper()).idle();
        }
        if (ms > 0) {
            // Only the link thread's clock is moved forward, so its delayed resends fire, and a
            // further drain handles what they post.
            shadowOf(TransmitQueue.thread.getLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
            drain(0);
        }
    }

    private static byte[] frame(int cmdType, int dataType, int flags, byte... body) {
        // Every frame is 20 bytes, zero-padded: byte 0 is 4, then the command type, the data type
        // and the flags, and the body from byte 4.
        byte[] f = new byte[20];
        f[0] = 4;
        f[1] = (byte) cmdType;
        f[2] = (byte) dataType;
        f[3] = (byte) flags;
        System.arraycopy(body, 0, f, 4, body.length);
        return f;
    }

    private EventMessage event(int what) {
        EventMessage found = null;
        for (EventMessage e : events) {
            // Keeps scanning, so the latest event with this code wins over earlier ones.
            if (e.what == what) {
                found = e;
            }
        }
        return found;
    }

    private byte[] written(int cmdType, int dataType, int packet) {
        for (byte[] f : wire.frames) {
            // Matches the first frame written with these types whose low four flag bits equal the
            // packet index.
            if (f[0] == 4 && f[1] == cmdType && f[2] == dataType && (f[3] & 0x0F) == packet) {
                return f;
            }
        }
        return null;
    }

    /** A sport block from the watch holding one record. */
    private static DataBlock sportBlock(byte[] record) {
        // The record is split as the watch would send it: its first 16 bytes fill one frame.
        byte[] first = new byte[16];
        System.arraycopy(record, 0, first, 0, 16);
        DataBlock block = new DataBlock();
        // A header frame (packet 0, body 1 and 17) is followed by packets 1 and 2 with 16 bytes
        // and the last byte; 17 is the record's length.
        for (byte[] f : new byte[][]{frame(2, 5, 0x20, (byte) 1, (byte) 17), frame(2, 5, 0x21, first), frame(2, 5, 0x22, record[16])}) {
            Packet2 p = new Packet2();
            // Each frame is parsed into a Packet2 and accepted in order, so the block is put
            // together as in a real transfer.
            p.parse(f);
            block.accept(p);
        }
        return block;
    }

    @Test
    public void watchSportRecordIsStoredInHistoryAndPostedToTheScreens() {
        // one sport record: type 1, 2017-07-14 02:40:00 UTC, 1234 steps, 900 m, 56 kcal, 600 s
        byte[] record = {1, 0x00, 0x2F, 0x68, 0x59, (byte) 0xD2, 0x04, 0, 0, (byte) 0x84, 0x03, 0, 0, 56, 0, 0x58, 0x02};
        // Hands the block straight to the parser, skipping the transport, as if a full block had
        // just arrived.
        BleManager3.PacketParser.parseSportData(sportBlock(record));
        drain(0);

        // Event 309 carries the stored record to the screens.
        EventMessage posted = event(309);
        assertNotNull(posted);
        K3DevSport sport = (K3DevSport) posted.obj;
        assertEquals(1234, sport.getStep());
        K3DevSport stored = HistoryProxyRegistry.getSportProxy().getRangeSummary(App.currentUserId(),
                sport.getTime(), sport.getTime().plusMillis(1000));
        assertNotNull(stored);
        assertEquals(1_500_000_000_000L, stored.getTimestamp());

        // the same record synced again replaces nothing and tells no screen
        events.clear();
        BleManager3.PacketParser.parseSportData(sportBlock(record));
        drain(0);
        assertNull(event(309));
        // a newer one of the same half hour (02:41) is
        record[1] = 0x3C;
        BleManager3.PacketParser.parseSportData(sportBlock(record));
        drain(0);
        assertNotNull(event(309));
    }

    @Test
    public void screenSettingGoesToTheWatchAndAMissingAckEndsInTheFailureEvent() {
        byte z = 0;
        BleCommands.getSender().sendSetting(new Send_Dev_Setting_Struct_K3((byte) 1, z, z, z));
        drain(0);
        // Packet 0 of the setting, with data type 103, went out on the wire.
        assertNotNull(written(2, 103, 0));

        // The watch's answer is command type 5 with the same data type 103.
        wire.fromDevice(frame(5, 103, 0x00));
        drain(0);
        // Event 307 carries the data type that was answered.
        assertEquals(103, event(307).obj);

        // Cleared, so written() below can only find the second send's frame.
        wire.frames.clear();
        BleCommands.getSender().sendSetting(new Send_Dev_Setting_Struct_K3((byte) 1, z, z, z));
        drain(0);
        assertNotNull(written(2, 103, 0));
        // sent three times in all, each answered by silence
        drain(5_000);
        drain(5_000);
        assertNull(event(308));
        drain(5_000);
        // Event 308 carries the same data type 103 once the last send goes unanswered.
        assertEquals(103, event(308).obj);
    }

    @Test
    public void linkStateReachesTheAppAndALostLinkArmsTheReconnectAlarm() {
        // AlarmManager is read from its shadow to see whether a retry is scheduled.
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        wire.link(BleConnection.STATE_CONNECTED);
        drain(0);
        // Event 306 carries 0 for the connected link.
        assertEquals(0, event(306).obj);
        assertTrue(BleCommands.isConnected());
        // No alarm while the link is up.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        wire.link(BleConnection.STATE_DISCONNECTED);
        drain(0);
        // Event 306 carries 1 once the link drops.
        assertEquals(1, event(306).obj);
        assertFalse(BleCommands.isConnected());
        // the service retries in 3 s through BleActivityReceiver's broadcast
        Intent retry = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("new_K3_dev_acition_receiver", retry.getAction());

        // the link back cancels it
        wire.link(BleConnection.STATE_CONNECTED);
        drain(0);
        // The reconnect cancels the pending alarm.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void weatherAndTimeArePushedToTheConnectedWatch() {
        // The weather push is sent to a connected watch, so the link is brought up first.
        wire.link(BleConnection.STATE_CONNECTED);
        drain(0);
        Context app = RuntimeEnvironment.getApplication();
        // Message "what" 0 with the weather as JSON in "data".
        app.sendBroadcast(new Intent("weather_info_ble").putExtra("what", 0)
                .putExtra("data", "{\"pm25\":300,\"min\":-5,\"max\":20,\"uniteCode\":3}"));
        // Moves the main looper by 500 ms before draining the link thread.
        Screens.idle(500);
        drain(0);
        // code 3, low -5 as sign 1 and 5, high 20 as sign 0 and 20, pm2.5 300 low byte first
        assertArrayEquals(new byte[]{3, 1, 5, 0, 20, 44, 1}, Arrays.copyOfRange(written(2, 105, 1), 4, 11));

        // The watch answers the weather push before the time-zone change is broadcast.
        wire.fromDevice(frame(5, 105, 0x00));
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        drain(0);
        // The time-zone change pushes the time, data type 104.
        assertNotNull(written(2, 104, 0));
    }

    @Test
    public void settingsProviderKeepsTheAddressOfEachDeviceKind() {
        BleSettings settings = BleSettings.getInstance();
        settings.saveAddress("C0:FF:EE:00:00:03", "K3");
        settings.saveAddress("AA:BB:CC:DD:EE:01", "SCALE");
        assertEquals("AA:BB:CC:DD:EE:01", settings.getContentType("SCALE"));
        assertEquals("C0:FF:EE:00:00:03", settings.getContentType("K3"));
        // A device kind with no saved address reads back as an empty string.
        assertEquals("", settings.getContentType("K1"));

        // Turning off and back on checks that isEnabled follows both changes.
        settings.setEnabled(false);
        assertFalse(settings.isEnabled());
        settings.setEnabled(true);
        assertTrue(settings.isEnabled());
    }

    /** The K7 connected over GATT, as in K7SdkTest; what the app queued for it. */
    private static PriorityQueue<DevData> connectedK7() {
        Context app = RuntimeEnvironment.getApplication();
        // The bluetooth-connect permission and an enabled adapter come first, so the proxy can
        // start.
        shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        K7Proxy k7 = DeviceManager.getInstance().getProxy();
        // Saves the K7's address and starts the proxy, which creates its GATT client.
        k7.saveSetting("11:22:33:44:55:66");
        k7.start();
        // The BluetoothGatt is read from the proxy's transport field, so its shadow can act as the
        // K7.
        BluetoothGatt gatt = ReflectionHelpers.getField(ReflectionHelpers.getField(k7, "transport"), "gatt");
        // Service UUID 0000cc77 with one write and one notify characteristic; their UUIDs are
        // random, so only the properties set them apart.
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000cc77-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ));
        shadowOf(gatt).addDiscoverableService(service);
        // The shadow reports the connection, and the drain lets the proxy discover the service.
        shadowOf(gatt).notifyConnection("11:22:33:44:55:66");
        drain(0);
        assertTrue(k7.isConnected());
        // The proxy's sender queue, where data meant for the K7 is queued; the tests read it.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(k7, "sender"), "sendQueue");
    }

    private static String textAt(DevData push, int from, int length) {
        // Decodes UTF-8 and trims, dropping padding and any zero bytes at the ends of a fixed-size
        // field.
        return new String(push.getData(), from, length, java.nio.charset.StandardCharsets.UTF_8).trim();
    }

    @Test
    public void callAndSmsArePushedToTheK7() {
        PriorityQueue<DevData> toK7 = connectedK7();
        // the service's phone listeners hand calls and SMS to the app as SmsObserver does
        Message sms = Message.obtain();
        // The handler tells the pushes apart by the hashCode of "k7_message_push", with arg1
        // giving the kind: 2 for SMS, 1 for a call.
        sms.what = "k7_message_push".hashCode();
        sms.arg1 = 2;
        Bundle data = new Bundle();
        // The time, the sender's number and the body, in that order.
        data.putStringArray("data", new String[]{"1500000000000", "10086", "see you at 8"});
        sms.setData(data);
        BleManager3.getInstance().getTargetHandler().sendMessage(sms);
        drain(0);
        DevData push = null;
        for (DevData d : toK7) {
            // A PriorityQueue doesn't iterate in priority order, so every entry is scanned for
            // data type 107.
            if (d.getDataType() == 107) {
                push = d;
            }
        }
        assertNotNull(push);
        // state 2 (SMS), the sender (no contact: the number) and the body
        assertEquals(2, push.getData()[4]);
        // The sender fills bytes 6 to 25; the body runs from byte 26 to the end.
        assertEquals("10086", textAt(push, 6, 20));
        assertEquals("see you at 8", textAt(push, 26, push.getData().length - 26));

        // Cleared so that peek can only return the call push.
        toK7.clear();
        Message call = Message.obtain();
        call.what = "k7_message_push".hashCode();
        call.arg1 = 1;
        Bundle caller = new Bundle();
        // A call carries the name and number as separate strings, unlike the SMS's array.
        caller.putString("name", "Mom");
        caller.putString("number", "13800000000");
        call.setData(caller);
        BleManager3.getInstance().getTargetHandler().sendMessage(call);
        drain(0);
        push = toK7.peek();
        assertEquals(1, push.getData()[4]);
        // With a name given, the 20-byte field holds the name and the number follows from byte 26.
        assertEquals("Mom", textAt(push, 6, 20));
        assertEquals("13800000000", textAt(push, 26, push.getData().length - 26));
    }

    @Test
    public void ringingPhoneReachesTheBoundK1AsAnIncomingCallFrame() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The K1's address is saved first, then the proxy connects to the same address.
        BleSettings.getInstance().saveAddress("AA:BB:CC:DD:EE:0A", "K1");
        BleConnection k1 = BleManager.getInstance().getProxy();
        assertTrue(k1.connect("AA:BB:CC:DD:EE:0A"));
        // The GATT is reached through the proxy's connection field, so its shadow can act as the
        // K1.
        BluetoothGatt gatt = ReflectionHelpers.getField(ReflectionHelpers.getField(k1, "connection"), "bluetoothGatt");
        // Service 0000cc03 with one notify characteristic and three write characteristics.
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000cc03-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ));
        for (int i = 0; i < 3; i++) {
            service.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(),
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection("AA:BB:CC:DD:EE:0A");
        drain(0);
        // The K1 must be connected before the call is sent, or nothing would be written.
        assertTrue(k1.isConnected());

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony shadow reports a ringing phone, which the receiver reads when the
        // broadcast arrives.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // The receiver is called directly with the phone-state broadcast and the incoming number.
        new PhoneStateReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "10086"));
        drain(0);
        // K1 layout 1, command 2, incoming call 107
        byte[] call = shadowOf(gatt).getLatestWrittenBytes();
        assertArrayEquals(new byte[]{1, 2, 107}, Arrays.copyOf(call, 3));
    }

    @Test
    public void watchMusicKeyPlaysTheNextTrackOnThePhone() {
        // block 13 from the watch: one 1-byte item, command 2 (next)
        byte[] command = {2};
        // The CRC is computed over the one-byte command.
        int crc = CrcUtil.calculateCrc(command);
        // Packet 0 is a header: body 1 and 1, then the CRC low byte and high byte.
        wire.fromDevice(frame(2, 13, 0x10, (byte) 1, (byte) 1, (byte) crc, (byte) (crc >> 8)));
        // Packet 1 carries the command byte itself.
        wire.fromDevice(frame(2, 13, 0x11, command));
        drain(0);
        // The app answers the block with command type 5 and data type 13.
        assertNotNull(written(5, 13, 0));

        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        List<KeyEvent> keys = shadowOf(audio).getDispatchedMediaKeyEvents();
        // Two media key events were dispatched, and the first is the next-track key.
        assertEquals(2, keys.size());
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, keys.get(0).getKeyCode());
    }
}
