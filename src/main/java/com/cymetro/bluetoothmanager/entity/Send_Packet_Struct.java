/*
 * Builds a fixed 2051-byte frame: two checksum bytes, the packet id in byte 2, and the payload
 * from byte 3 onward. The payload may therefore hold at most 2048 bytes, and any bytes after it
 * stay zero.
 */
package com.cymetro.bluetoothmanager.entity;

import com.cymetro.common.util.AlarmTimeUtil;
import com.cymetro.common.util.ChecksumUtil;

import java.io.Serializable;

public class Send_Packet_Struct implements Serializable {

    private int packetId;

    private byte[] payload;

    private byte[] packet;

    public Send_Packet_Struct(int packetId, byte[] payload) {
        this.packetId = packetId;
        this.payload = payload;
        packet = new byte[2051];
        packet[2] = (byte) packetId;
        System.arraycopy(payload,0,packet,3,payload.length);

        // The id and payload are written before compute is called on the buffer. swapBytes
        // reorders the result before it fills bytes 0 and 1.
        byte[] crc = AlarmTimeUtil.swapBytes(ChecksumUtil.compute(packet, 2));
        packet[0] = crc[0];
        packet[1] = crc[1];
    }

    public int getPacketId() {
        return packetId;
    }

    public byte[] getPacket() {
        return packet;
    }

}
