/*
 * Drives K3 watch jobs end to end through the BleManager3 singleton by swapping its device link
 * and transport for a scripted Watch. The Watch parses the app's outgoing block frames,
 * acknowledges each finished block and queues frames back to the app. Each test feeds watch frames
 * with blockOf or triggers the app through screens, content observers or broadcasts. It then calls
 * drain, which spins the main looper, the transmit thread's looper and the watch's reply queue in
 * turn. Assertions read what the watch kept: the last block of each data type, the firmware heads
 * and the reassembled image. setUp must run before any watch traffic, and tearDown puts the
 * singleton's original fields back because every test shares that instance.
 */
package com.sydatix.datamanager.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cymetro.bluetoothmanager.ble.BleConnection;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.cymetro.bluetoothmanager.transfer.BlockSender;
import com.cymetro.bluetoothmanager.transfer.DataSender;
import com.cymetro.bluetoothmanager.transfer.PacketTransmitter;
import com.cymetro.bluetoothmanager.transfer.TransmitQueue;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.cymetro.common.util.CrcUtil;
import com.sun.net.httpserver.HttpServer;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.Screens;
import com.sydatix.activity.account.accountk3.AccountK3DevInfoActivity;
import com.sydatix.activity.account.accountk3.ShowOTAUadateActivity;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.entity.HeartEntity;
import com.sydatix.datamanager.sql.Dao.HeartEntityDao;
import com.sydatix.datamanager.entity.K3SleepSummary;
import com.sydatix.datamanager.entity.NetUpdateInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * More K3 jobs through BlueToothService, against a watch that answers as the protocol asks:
 * the firmware update from the K3 info screen, the sleep and heart records the watch sends, new
 * SMS forwarded to it, and the song the phone plays shown on it.
 */
@RunWith(RobolectricTestRunner.class)
public class K3MoreJobsTest {

    /**
     * The watch: takes each block the app sends with an ACK, keeps the last block of each type and
     * the firmware blocks (120), and answers the OTA state request (15) with the image bytes it holds.
     */
    static class Watch extends BluetoothJobsTest.Wire {
        /**
         * Head frame of every firmware block (type 120), in arrival order; the tests read the
         * image CRC, size and block index from fixed offsets of these.
         */
        final List<byte[]> otaHeads = new ArrayList<>();
        /**
         * Last finished block per data type, stored as the 16-byte packet payloads joined
         * together, so its length is a multiple of 16, zero padding included.
         */
        final Map<Integer, byte[]> blocks = new HashMap<>();
        /**
         * Firmware bytes, with each block cut at the payload length in its head so the padding is
         * left out.
         */
        final ByteArrayOutputStream image = new ByteArrayOutputStream();
        /**
         * Byte count the watch reports as already held when the app asks for state 15; a test sets
         * it before starting an update.
         */
        int held;
        /**
         * Frames waiting for the app, delivered in order by pump.
         */
        private final List<byte[]> toApp = new ArrayList<>();
        /**
         * Payload of the block being received; it is reset at each head frame.
         */
        private final ByteArrayOutputStream block = new ByteArrayOutputStream();
        private byte[] head;

        @Override
        public boolean write(byte[] f) {
            // Only app-to-watch block frames of kinds 2 and 4 are parsed; every frame, parsed or
            // not, still goes on to the base class.
            if (f[0] == 4 && (f[1] == 2 || f[1] == 4)) {
                // Byte 3 packs the last packet index into its high nibble and this packet's index
                // into its low one; a 240-byte block arrives as a head with 0xF0, then packets
                // 0xF1 to 0xFF.
                int last = (f[3] >> 4) & 0x0F;
                int index = f[3] & 0x0F;
                if (index == 0) {
                    // Cloned so the kept head does not change if the caller reuses its array.
                    head = f.clone();
                    block.reset();
                } else {
                    // Bytes 4 to 19 carry the payload, and the last packet is copied whole,
                    // padding included.
                    block.write(f, 4, 16);
                }
                // A block completes at the packet whose index equals the last index; a head-only
                // block (last 0) completes at once with an empty payload.
                if (index == last) {
                    // The ACK echoes the data type in byte 2 and is only queued, so it reaches the
                    // app on the next pump.
                    byte[] ack = new byte[20];
                    ack[0] = 4;
                    ack[1] = 5;
                    ack[2] = f[2];
                    toApp.add(ack);
                    blocks.put((int) f[2], block.toByteArray());
                    if (f[2] == 120) {
                        otaHeads.add(head);
                        // Head byte 5 is the payload length as one unsigned byte, so only that
                        // many bytes of the padded block go into the image; a final 120-byte block
                        // arrives as 128 bytes and is cut to 120.
                        image.write(block.toByteArray(), 0, head[5] & 0xFF);
                    } else if (f[1] == 4 && f[2] == 15) {
                        // A state request (kind 4, type 15) is answered with a type-15 block that
                        // carries held as two little-endian bytes; 480 becomes 0xE0, 0x01.
                        toApp.addAll(blockOf(15, new byte[]{(byte) held, (byte) (held >> 8), 0, 0}));
                    }
                }
            }
            return super.write(f);
        }

        /**
         * Hands queued frames to the app from the front; frames queued while delivery runs are
         * sent too before it returns.
         */
        void pump() {
            while (!toApp.isEmpty()) {
                fromDevice(toApp.remove(0));
            }
        }

        /**
         * Queues the frames without delivering them; pump or drain sends them.
         */
        void send(List<byte[]> frames) {
            toApp.addAll(frames);
        }
    }

    /** A block from the watch: one item of the payload's length, in 16-byte packets. */
    static List<byte[]> blockOf(int dataType, byte[] payload) {
        // Rounds up to whole 16-byte packets: 14 bytes give 1 packet and 17 give 2. Because n must
        // fit in a nibble, a payload holds at most 240 bytes.
        int n = (payload.length + 15) / 16;
        int crc = CrcUtil.calculateCrc(payload);
        List<byte[]> frames = new ArrayList<>();
        // The head frame has index 0 and last index n, then the item count 1, the length and the
        // whole payload's CRC, low byte first.
        frames.add(new byte[]{4, 2, (byte) dataType, (byte) (n << 4), 1, (byte) payload.length, (byte) crc, (byte) (crc >> 8),
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        for (int i = 0; i < n; i++) {
            byte[] f = new byte[20];
            f[0] = 4;
            f[1] = 2;
            f[2] = (byte) dataType;
            // Packets are numbered 1 to n, and the last one is zero-padded past the payload's end.
            f[3] = (byte) ((n << 4) | (i + 1));
            System.arraycopy(payload, i * 16, f, 4, Math.min(16, payload.length - i * 16));
            frames.add(f);
        }
        return frames;
    }

    /**
     * Filled by EventPoster because setUp registers this test as a subscriber; JUnit makes a new
     * instance per test, so each test starts with an empty list.
     */
    public final List<EventMessage> events = new ArrayList<>();

    public void onEvent(EventMessage message) {
        events.add(message);
    }

    Watch watch;
    /**
     * The manager's original device link and transport, saved so tearDown can put them back.
     */
    Object link;
    Object queue;

    @Before
    public void setUp() {
        // as in BluetoothJobsTest: the service's K3 link runs over the watch
        Screens.idle(0);
        EventPoster.register(this);
        BleManager3 k3 = BleManager3.getInstance();
        watch = new Watch();
        // The app's own packet, block and data layers run on top of the watch, so the watch sees
        // the frames those layers produce.
        DataSender transport = new DataSender(new BlockSender(new PacketTransmitter(watch)));
        // The manager's own listener receives the blocks this transport reassembles from watch
        // frames.
        transport.setListener(ReflectionHelpers.<DataSender.DataListener>getField(k3, "transportListener"));
        transport.onStart();
        link = ReflectionHelpers.getField(k3, "deviceProxy");
        queue = ReflectionHelpers.getField(k3, "transport");
        ReflectionHelpers.setField(k3, "transport", transport);
        // Frames the watch delivers with fromDevice reach the manager through its connection
        // listener.
        watch.addListener(ReflectionHelpers.<BleConnection.BleConnectionListener>getField(k3, "proxyListener"));
        ReflectionHelpers.setField(k3, "deviceProxy", watch);
        // Lets any work queued during the swap settle before a test starts.
        drain(0);
    }

    @After
    public void tearDown() {
        EventPoster.unregister(this);
        // Restores the shared singleton so later tests get its original link and transport.
        ReflectionHelpers.setField(BleManager3.getInstance(), "deviceProxy", link);
        ReflectionHelpers.setField(BleManager3.getInstance(), "transport", queue);
    }

    /** Runs the main looper, the link thread and the watch until all are idle, moving the clock by ms. */
    private void drain(long ms) {
        // Runs a fixed 20 rounds because one round can create more work: an app write queues a
        // watch ACK, the next pump delivers it, and that may start the app's next write.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(TransmitQueue.thread.getLooper()).idle();
            watch.pump();
        }
        if (ms > 0) {
            // Only the transmit thread's clock moves, running anything posted there with a delay
            // of up to ms; a plain drain then settles what that started.
            shadowOf(TransmitQueue.thread.getLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
            drain(0);
        }
    }

    /** Image bytes i * 31. */
    private static byte[] image(int size) {
        byte[] image = new byte[size];
        for (int i = 0; i < image.length; i++) {
            // Multiplying by 31 and truncating to a byte gives a pattern that does not repeat
            // within 256 bytes, so a block sent at a wrong offset fails the byte-array check.
            image[i] = (byte) (i * 31);
        }
        return image;
    }

    /**
     * The watch runs firmware 2.3.0 and the server offers 2.3.1 (this image): the K3 info screen's
     * update row opens the update screen, which runs until the watch holds the image.
     */
    private ShowOTAUadateActivity update(final byte[] image) throws Exception {
        // Port 0 takes a free local port, which the download URL reads back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/k3.bin", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        server.start();
        watch.link(BleConnection.STATE_CONNECTED);
        // A type-3 block from the watch just after connecting; the first test later finds its
        // version on the update screen as V2.3.0.0.0.
        watch.send(blockOf(3, new byte[]{1, 2, 3, 0, 0, 0}));
        drain(0);
        // Stores update info under type 6 with a download URL on the local server, which the
        // update screen downloads from.
        App.getInstance2().getUserData().putInfo(6, new NetUpdateInfo(new JSONObject().put("type", 6)
                .put("updateDesc", "faster sync").put("updateTime", "2017-07-14").put("version", "2.3.1")
                .put("limitAppVersion", "1.0.0")
                .put("downloadUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/k3.bin")));

        AccountK3DevInfoActivity info = Robolectric.buildActivity(AccountK3DevInfoActivity.class).setup().get();
        // past the screen's 500 ms tap guard
        Screens.idle(600);
        info.findViewById(R.id.rl_k3_deviceinfo_update).performClick();
        ShowOTAUadateActivity update = (ShowOTAUadateActivity) Screens.next(info);
        // The download runs over a real socket on other threads, so the test sleeps and drains up
        // to 300 times, about 3 s, until the watch holds the whole image, counting what it held
        // before.
        for (int i = 0; i < 300 && watch.held + watch.image.size() < image.length; i++) {
            Thread.sleep(10);
            drain(0);
        }
        // the last block's answer reaches the screen
        for (int i = 0; i < 10; i++) {
            Thread.sleep(10);
            drain(0);
        }
        server.stop(0);
        return update;
    }

    @Test
    public void updateFromTheInfoScreenSendsTheImageInBlocksAndShowsTheProgress() throws Exception {
        // 3000 bytes in 240-byte blocks makes 12 full blocks (2880 bytes) and a 13th of 120, which
        // the watch trims from 128 padded bytes.
        byte[] image = image(3000);
        ShowOTAUadateActivity update = update(image);

        // 13 blocks of 240 bytes (the last 120), each headed by the image's CRC, size and block index
        assertArrayEquals(image, watch.image.toByteArray());
        assertEquals(13, watch.otaHeads.size());
        int crc = CrcUtil.calculateCrc(image);
        for (int i = 0; i < 13; i++) {
            byte[] h = watch.otaHeads.get(i);
            // CRC and size are little-endian 16-bit fields at bytes 8 and 9 and bytes 10 and 11 of
            // every head; byte 14 is checked against the head's position.
            assertEquals(crc & 0xFFFF, (h[8] & 0xFF) | (h[9] & 0xFF) << 8);
            assertEquals(3000, (h[10] & 0xFF) | (h[11] & 0xFF) << 8);
            assertEquals(i, h[14]);
        }
        // the screen shows the watch's progress: all of it
        assertEquals(1000, ((ProgressBar) update.findViewById(R.id.bi_bar)).getProgress());
        assertEquals("2k/2k", ((TextView) update.findViewById(R.id.byte_tv)).getText().toString());
        assertEquals("V2.3.0.0.0", ((TextView) update.findViewById(R.id.tv_my_version)).getText().toString());
    }

    @Test
    public void updateGoesOnFromWhatTheWatchAlreadyHolds() throws Exception {
        byte[] image = image(1000);
        // The watch answers the state request with 480 held, which is 2 blocks of 240, so the
        // update starts at block index 2 and sends bytes 480 to 1000: 520 bytes in blocks of 240,
        // 240 and 40.
        watch.held = 480;
        update(image);
        assertEquals(2, watch.otaHeads.get(0)[14]);
        assertArrayEquals(java.util.Arrays.copyOfRange(image, 480, 1000), watch.image.toByteArray());
    }

    @Test
    public void sleepAndHeartRecordsOfTheWatchAreStoredInHistory() throws Exception {
        // heart: 72 bpm at 1500000000 s and 80 a minute later (time, bpm, 60 s each)
        watch.send(blockOf(7, new byte[]{0x00, 0x2F, 0x68, 0x59, 72, 60, 0, 0x3C, 0x2F, 0x68, 0x59, 80, 60, 0}));
        // a night from 1500000000 s: deep 3600 s, light 1800 s, then awake
        watch.send(blockOf(6, new byte[]{1, 3, 0x00, 0x2F, 0x68, 0x59, 3, 0x10, 0x0E, 2, 0x08, 0x07, 1, 0, 0}));
        // One drain delivers both queued blocks, heart first.
        drain(0);

        // The range runs in milliseconds from the first reading to 61 s later, so it covers both
        // readings, which are 60 s apart.
        List<HeartEntity> hearts = HeartEntityDao.getInstance().queryByTimeRange(new HistoryTime(1_500_000_000_000L),
                new HistoryTime(1_500_000_061_000L));
        assertEquals(2, hearts.size());
        assertEquals(72, hearts.get(0).getHeartbeat());
        assertEquals(80, hearts.get(1).getHeartbeat());
        boolean posted = false;
        for (EventMessage e : events) {
            posted |= e.what == 312;
        }
        assertTrue(posted);

        K3SleepSummary night = null;
        // Polls the sleep proxy up to 300 times, 10 ms apart and draining each time, until it
        // returns a summary; night stays null if none appears.
        for (int i = 0; i < 300 && night == null; i++) {
            Thread.sleep(10);
            drain(0);
            night = HistoryProxyRegistry.getSleepProxy().getSleepSummary();
        }
        // Actual sleep is deep plus light, 3600 + 1800 = 5400 s, and the three entities match the
        // record's three stages.
        assertEquals(5400, night.getActualSleep());
        assertEquals(3600, night.getRestfulSleep());
        assertEquals(1800, night.getLightSleep());
        assertEquals(3, HistoryProxyRegistry.getSleepProxy().getSleepEntities(night.getSleepId()).size());
    }

    /** The phone's SMS store: the inbox count and the newest message. */
    public static class SmsStore extends ContentProvider {
        /**
         * Static so the test can set the count on a provider instance that Robolectric creates.
         */
        static int inbox;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Any path starting with /inbox gets a one-row count(*) cursor, and any other URI gets
            // the same newest message; projection, selection, arguments and order are ignored.
            if (uri.getPath().startsWith("/inbox")) {
                MatrixCursor count = new MatrixCursor(new String[]{"count(*)"});
                count.addRow(new Object[]{inbox});
                return count;
            }
            MatrixCursor newest = new MatrixCursor(new String[]{"address", "date", "body"});
            newest.addRow(new Object[]{"10086", "1500000000000", "see you at 8"});
            return newest;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes do nothing: insert returns null, and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void newSmsIsForwardedToTheBoundWatchOnce() {
        Robolectric.setupContentProvider(SmsStore.class, "sms");
        // A saved address makes the app treat a watch as bound.
        BleSettings.getInstance().saveAddress("C0:FF:EE:00:00:03", "K3");
        watch.link(BleConnection.STATE_CONNECTED);
        drain(0);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The first change, with 4 in the inbox, may already send a notice; clearing blocks
        // afterwards leaves only later sends to check.
        SmsStore.inbox = 4;
        resolver.notifyChange(Uri.parse("content://sms/inbox"), null);
        drain(0);
        watch.blocks.clear();
        // the same message seen again is not sent again
        resolver.notifyChange(Uri.parse("content://sms/inbox"), null);
        drain(0);
        // No notice block (type 107) follows a change with an unchanged count.
        assertNull(watch.blocks.get(107));

        // A count of 5 makes the newest row a new message, which the app forwards.
        SmsStore.inbox = 5;
        resolver.notifyChange(Uri.parse("content://sms/inbox"), null);
        drain(0);
        // notice 107: type 2, the time in seconds, kind 2, the sender (no contact: the number), the text
        byte[] notice = watch.blocks.get(107);
        assertNotNull(notice);
        assertEquals(2, notice[0]);
        // The time is stored as little-endian seconds in bytes 1 to 4: the row's 1500000000000 ms
        // divided by 1000.
        assertEquals(1_500_000_000, (notice[1] & 0xFF) | (notice[2] & 0xFF) << 8 | (notice[3] & 0xFF) << 16 | (notice[4] & 0xFF) << 24);
        // The sender fills a 24-byte field at offset 6 and the text a 120-byte field at 30, both
        // zero-padded; trim drops the zero bytes because they count as whitespace.
        assertEquals("10086", new String(notice, 6, 24, StandardCharsets.UTF_8).trim());
        assertEquals("see you at 8", new String(notice, 30, 120, StandardCharsets.UTF_8).trim());
    }

    @Test
    public void songThePhonePlaysIsShownOnTheWatchWithThePlayState() {
        watch.link(BleConnection.STATE_CONNECTED);
        drain(0);
        Context app = RuntimeEnvironment.getApplication();
        // The shadow AudioManager reports music as active while the track broadcast arrives.
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        app.sendBroadcast(new Intent("com.android.music.metachanged").putExtra("track", "Yesterday")
                .putExtra("artist", "The Beatles").putExtra("album", "Help!"));
        drain(0);
        // music content 117: the song, its artist and album in 128 bytes
        byte[] song = watch.blocks.get(117);
        // 128 bytes is exactly 8 packets, so the kept block has no extra padding, and trim removes
        // the zeros after the text.
        assertEquals(128, song.length);
        assertEquals("Yesterday The Beatles Help!", new String(song, StandardCharsets.UTF_8).trim());
        // a second later the play state (13): 1, playing
        Screens.idle(1000);
        drain(0);
        assertEquals(1, watch.blocks.get(13)[0]);
    }
}
