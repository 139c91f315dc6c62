/*
 * Feeds BleManager3 hand-built K3 frames and send results, then checks the messages it posts to a
 * main-looper handler. setUp installs a handler that copies each message into the shared list.
 * Each test idles the main looper so posted messages arrive, then filters them by what, the hash
 * code of an action name.
 */
package com.cymetro.bluetoothmanager.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cymetro.bluetoothmanager.entity.Sport_Info_Struct_K3;
import com.cymetro.bluetoothmanager.transfer.BlockSender;
import com.cymetro.bluetoothmanager.transfer.DataBlock;
import com.cymetro.bluetoothmanager.transfer.DataSender;
import com.cymetro.bluetoothmanager.transfer.DataTask;
import com.cymetro.bluetoothmanager.transfer.Packet2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * What BleManager3 makes of the K3's blocks and of its send results.
 */
@RunWith(RobolectricTestRunner.class)
public class K3ManagerTest {
    final List<Message> messages = new ArrayList<>();

    @Before
    public void setUp() {
        BleManager3.getInstance().setTargetHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy is kept because the looper recycles the delivered message after
                // handleMessage returns, which would clear the stored fields.
                messages.add(Message.obtain(msg));
            }
        });
    }

    /**
     * Builds a 20-byte frame: bytes 0 to 2 are a fixed header, byte 3 holds the flags, and the
     * body starts at byte 4, so a body longer than 16 bytes makes arraycopy throw.
     */
    private static byte[] frame(int flags, byte... body) {
        byte[] f = new byte[20];
        f[0] = 4;
        f[1] = 2;
        f[2] = 5;
        f[3] = (byte) flags;
        System.arraycopy(body, 0, f, 4, body.length);
        return f;
    }

    /**
     * Frames are parsed and accepted in argument order, so the block sees them as a sender would.
     */
    private static DataBlock block(byte[]... frames) {
        DataBlock block = new DataBlock();
        for (byte[] f : frames) {
            Packet2 p = new Packet2();
            p.parse(f);
            block.accept(p);
        }
        return block;
    }

    @Test
    public void sportBlockBecomesOneRecordPerSeventeenBytes() {
        // type 1, 2017-07-14 02:40:00 UTC, 1234 steps, 900 m, 56 kcal, 600 s; then a cut-off tail
        byte[] record = {1, 0x00, 0x2F, 0x68, 0x59, (byte) 0xD2, 0x04, 0, 0, (byte) 0x84, 0x03, 0, 0, 56, 0, 0x58, 0x02};
        // The record's fields are little-endian: bytes 00 2F 68 59 make 1,500,000,000 seconds, D2
        // 04 make 1234, 84 03 make 900, and 58 02 make 600.
        byte[] first = new byte[16];
        System.arraycopy(record, 0, first, 0, 16);
        // The 17-byte record spans two frames: 16 bytes fill frame 0x21, and byte 17 opens frame
        // 0x22, followed by a three-byte tail too short to form a second record.
        DataBlock block = block(frame(0x20, (byte) 2, (byte) 10), frame(0x21, first), frame(0x22, record[16], (byte) 9, (byte) 9, (byte) 9));
        BleManager3.PacketParser.parseSportData(block);
        shadowOf(Looper.getMainLooper()).idle();

        List<Sport_Info_Struct_K3> records = new ArrayList<>();
        for (Message m : messages) {
            if (m.what == "ACTION_BLUETOOTH_SPORT_DATA".hashCode()) {
                // The class loader must be set before getParcelable can rebuild the app's own
                // Parcelable type.
                m.getData().setClassLoader(Sport_Info_Struct_K3.class.getClassLoader());
                records.add((Sport_Info_Struct_K3) m.getData().getParcelable("data"));
            }
        }
        assertEquals(1, records.size());
        Sport_Info_Struct_K3 sport = records.get(0);
        // The record's seconds times 1000 give the expected milliseconds.
        assertEquals(1_500_000_000_000L, sport.getTimestamp());
        assertEquals(1234, sport.getStep());
        assertEquals(900, sport.getDistance());
        assertEquals(56, sport.getCalorie());
        assertEquals(600, sport.getDuration());
    }

    @Test
    public void sendResultsReachTheAppAsSuccessAndFailure() {
        ChunkReceiver receiver = new ChunkReceiver(BleManager3.getInstance());
        DataTask weather = DataTask.of((short) 2, (short) 105, new byte[7]);
        DataSender queue = new DataSender(new BlockSender(null));
        // The same task is reported as sent and then as failed, so arg2 is expected to be 1 and
        // then 0, with arg1 carrying 105.
        receiver.onSent(queue, weather);
        shadowOf(Looper.getMainLooper()).idle();
        receiver.onError(queue, weather);
        shadowOf(Looper.getMainLooper()).idle();

        List<Integer> results = new ArrayList<>();
        for (Message m : messages) {
            if (m.what == "ACTION_SEND_DATA_RESULT".hashCode()) {
                assertEquals(105, m.arg1);
                results.add(m.arg2);
            }
        }
        assertEquals(2, results.size());
        assertEquals(1, (int) results.get(0));
        assertEquals(0, (int) results.get(1));
    }
}
