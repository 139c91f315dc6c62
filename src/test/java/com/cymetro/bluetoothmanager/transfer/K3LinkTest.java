/*
 * Tests the K3 transfer stack with no radio: DataSender wraps BlockSender, which wraps
 * PacketTransmitter over Wire, a fake connection that records each frame and completes every write
 * on the spot. The device side is played by injecting 20-byte frames through fromDevice, and the
 * listener turns sends and errors into strings and collects incoming blocks. Each test submits
 * work or injects frames, then runs drain so the main and link-thread loopers process it; timeouts
 * are reached by moving the link thread's clock. The last test checks how DataTask and DataBlock
 * split payloads.
 */
package com.cymetro.bluetoothmanager.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.cymetro.bluetoothmanager.ble.BleConnection;
import com.cymetro.bluetoothmanager.ble.ReconnectManager;
import com.cymetro.bluetoothmanager.entity.Send_Time_Sync_Struct_K3;
import com.cymetro.common.util.CrcUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The K3 link: commands out as 20-byte frames through DataSender, BlockSender and
 * PacketTransmitter, and device blocks in, checked and acknowledged.
 */
@RunWith(RobolectricTestRunner.class)
public class K3LinkTest {

    /** The link's end of the K3: keeps each written frame and reports the write done. */
    static class Wire extends BleConnection {
        /**
         * Each frame is cloned on write, so a buffer the sender reuses cannot change what was
         * recorded.
         */
        final List<byte[]> frames = new ArrayList<>();

        Wire() {
            super("K3");
        }

        /**
         * Reports the write as done inside write itself, so the transmitter can send its next
         * packet at once; every write succeeds.
         */
        @Override public boolean write(byte[] buffer) {
            frames.add(buffer.clone());
            notifyWriteComplete(true);
            return true;
        }

        /**
         * Hands a frame to the stack as if the device had sent it.
         */
        void fromDevice(byte[] frame) {
            notifyDataReceived(frame);
        }

        /**
         * Stubs that make the link look connected and ready, with no device, reconnect strategy or
         * scanning.
         */
        @Override public boolean connect(String mac) { return true; }
        @Override public boolean isReady() { return true; }
        @Override public BluetoothDevice getDevice() { return null; }
        @Override public ReconnectManager getStrategy() { return null; }
        @Override public void setAutoReconnect(boolean autoReconnect) { }
        @Override public void startScan() { }
        @Override public void stopScan() { }
    }

    final List<String> events = new ArrayList<>();
    final List<DataBlock> received = new ArrayList<>();
    Wire wire;
    DataSender sender;

    @Before
    public void setUp() {
        wire = new Wire();
        sender = new DataSender(new BlockSender(new PacketTransmitter(wire)));
        sender.setListener(new DataSender.DataListener() {
            // Incoming device blocks reach the test here, as
            // deviceBlockIsRebuiltCheckedAndAcknowledged relies on.
            @Override public void onGiveUp(DataSender s, DataTask data, DataBlock block) { received.add(block); }
            @Override public void onReceived(TransmitQueue q, Unit unit) { }
            @Override public void onError(TransmitQueue q, Unit unit) { events.add("error " + unit.getDataType()); }
            @Override public void onSent(TransmitQueue q, Unit unit) { events.add("sent " + unit.getDataType()); }
        });
        // onStart runs before any submit, and the drain that follows lets the start-up work
        // settle.
        sender.onStart();
        drain(0);
    }

    /** Runs the main looper and the link thread until both are idle, moving the clock by ms. */
    private void drain(long ms) {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(TransmitQueue.thread.getLooper()).idle();
        }
        if (ms > 0) {
            shadowOf(TransmitQueue.thread.getLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
            drain(0);
        }
    }

    /**
     * Builds a device frame: byte 0 is 4, then cmdType, dataType and flags, with the body from
     * byte 4; a body longer than 16 bytes makes System.arraycopy throw IndexOutOfBoundsException.
     */
    private static byte[] frame(int cmdType, int dataType, int flags, byte... body) {
        byte[] f = new byte[20];
        f[0] = 4;
        f[1] = (byte) cmdType;
        f[2] = (byte) dataType;
        f[3] = (byte) flags;
        System.arraycopy(body, 0, f, 4, body.length);
        return f;
    }

    /**
     * Command 2, data type 104, with a body built from fixed time values; subType 4 becomes byte 0
     * of every frame sent.
     */
    private DataTask timeSync() {
        DataTask task = DataTask.of((short) 2, (short) 104,
                new Send_Time_Sync_Struct_K3(1_500_000_000_000L, 8 * 3600_000L).toBytes());
        task.setSubType((short) 4);
        return task;
    }

    @Test
    public void timeSyncGoesOutAsHeaderAndDataFrameAndEndsOnTheDeviceAck() {
        sender.submit(timeSync());
        drain(0);

        // The 8-byte body fits one 16-byte packet, so the block is exactly one header frame and
        // one data frame.
        assertEquals(2, wire.frames.size());
        byte[] head = wire.frames.get(0);
        byte[] payload = {0x00, 0x2F, 0x68, 0x59, 0x00, 0x00, 0x70, (byte) 0x80};
        int crc = CrcUtil.calculateCrc(payload);
        // subType 4, cmd 2, type 104, one data packet follows; one item of 8 bytes and the CRC
        assertArrayEquals(new byte[]{4, 2, 104, 0x10, 1, 8, (byte) crc, (byte) (crc >> 8)}, Arrays.copyOf(head, 8));
        // The data frame carries the 8 bytes padded with zeros to 16, under flag 0x11.
        assertArrayEquals(Arrays.copyOf(payload, 16), Arrays.copyOfRange(wire.frames.get(1), 4, 20));
        assertEquals(0x11, wire.frames.get(1)[3]);
        // Nothing is reported yet, because the block waits for the device's reply.
        assertTrue(events.isEmpty());

        // A reply of command 5 for type 104 with a zero body ends the block as sent.
        wire.fromDevice(frame(5, 104, 0x00));
        drain(0);
        assertEquals(Arrays.asList("sent 104"), events);
    }

    @Test
    public void refusedOrMissingAckEndsInTheFailureEvent() {
        // the block is sent three times in all: the third refusal or silence gives it up
        sender.submit(timeSync());
        drain(0);
        for (int refusals = 0; refusals < 3; refusals++) {
            // Each refusal resends both frames, so the count grows 2, 4, 6; the third refusal ends
            // in the error, not a fourth send.
            assertEquals(2 * (refusals + 1), wire.frames.size());
            assertTrue(events.isEmpty());
            wire.fromDevice(frame(5, 104, 0x00, new byte[]{0, 0, 0, 0, /* lead byte: CRC error */ 2}));
            drain(0);
        }
        assertEquals(Arrays.asList("error 104"), events);

        events.clear();
        wire.frames.clear();
        // Silence takes the same path through timeouts: the submit gives 2 frames, each 5 s
        // without a reply resends (4, then 6), and the third 5 s raises the error.
        sender.submit(timeSync());
        drain(0);
        drain(5_000);
        drain(5_000);
        assertEquals(6, wire.frames.size());
        assertTrue(events.isEmpty());
        drain(5_000);
        assertEquals(Arrays.asList("error 104"), events);
    }

    @Test
    public void blockWithoutAckIsReportedSentAfterItsLastFrame() {
        DataTask task = timeSync();
        // With no acknowledgement needed, the block is reported sent as soon as its last frame is
        // written.
        task.setNeedAck(false);
        sender.submit(task);
        drain(0);
        assertEquals(2, wire.frames.size());
        assertEquals(Arrays.asList("sent 104"), events);
    }

    @Test
    public void deviceBlockIsRebuiltCheckedAndAcknowledged() {
        // A 20-byte record 1..20 spans two data frames, 16 bytes under 0x21 and 4 under 0x22; its
        // CRC goes in the header low byte first, and the 7 in the header comes back as the
        // counter.
        byte[] record = new byte[20];
        for (int i = 0; i < record.length; i++) {
            record[i] = (byte) (i + 1);
        }
        int crc = CrcUtil.calculateCrc(record);
        byte[] header = {2, 10, (byte) crc, (byte) (crc >> 8), 7, 0};
        wire.fromDevice(frame(2, 5, 0x20, header));
        wire.fromDevice(frame(2, 5, 0x21, Arrays.copyOfRange(record, 0, 16)));
        wire.fromDevice(frame(2, 5, 0x22, Arrays.copyOfRange(record, 16, 20)));
        drain(0);

        assertEquals(1, received.size());
        DataBlock block = received.get(0);
        assertArrayEquals(record, block.getPayload());
        assertEquals(7, block.getPacket().getHeader().getCounter());
        // The acknowledgement echoes type 5 with command 5; its byte 8 sits where body byte 4
        // lands, the same spot the refusal test fills with 2.
        byte[] ack = wire.frames.get(wire.frames.size() - 1);
        assertEquals(5, ack[1]);
        assertEquals(5, ack[2]);
        assertEquals(0, ack[8]);

        // a payload that does not match its CRC is not handed on and is answered with code 2
        header[2]++;
        wire.fromDevice(frame(2, 5, 0x20, header));
        wire.fromDevice(frame(2, 5, 0x21, Arrays.copyOfRange(record, 0, 16)));
        wire.fromDevice(frame(2, 5, 0x22, Arrays.copyOfRange(record, 16, 20)));
        drain(0);
        assertEquals(1, received.size());
        assertEquals(2, wire.frames.get(wire.frames.size() - 1)[8]);
    }

    @Test
    public void payloadsAreCutIntoBlocksOf240AndPacketsOf16() {
        DataTask task = DataTask.of((short) 2, (short) 113, new byte[500]);
        task.setSubType((short) 4);
        List<Unit> blocks = task.getChildren();
        assertEquals(3, blocks.size());
        assertEquals(240, blocks.get(0).getPayload().length);
        assertEquals(20, blocks.get(2).getPayload().length);
        assertFalse(task.isLast(blocks.get(1)));
        assertTrue(task.isLast(blocks.get(2)));

        DataTask empty = DataTask.of((short) 4, (short) 8, new byte[0]);
        List<Unit> one = empty.getChildren();
        assertEquals(1, one.size());
        assertNull(one.get(0).getPayload());
        assertTrue(empty.isLast(one.get(0)));

        // 40 bytes make three packets of at most 16 (16, 16, 8) plus the header, so four in all,
        // with flags running from 0x30 to 0x33.
        DataBlock block = new DataBlock((short) 2, (short) 114, new byte[40]);
        block.setSubType((short) 4);
        List<Unit> packets = block.getChildren();
        assertEquals(4, packets.size());
        assertEquals(0x30, packets.get(0).toBytes()[3]);
        assertEquals(0x33, packets.get(3).toBytes()[3]);
    }
}
