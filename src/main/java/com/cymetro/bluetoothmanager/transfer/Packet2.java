/*
 * Holds one 20-byte packet and its wire layout. Bytes 0 to 2 carry subType, cmdType and dataType,
 * byte 3 packs a high and a low 4-bit field, and bytes 4 to 19 carry a 16-byte payload. toBytes
 * writes that layout and parse reads it back, so the two must stay in step. The nested
 * PacketHeader reads and writes the 16-byte payload as kind, channel and a little-endian 16-bit
 * sequence. These are followed either by a 32-bit offset and 8 data bytes or, when the packet
 * subType is 4, by 12 raw bytes.
 */
package com.cymetro.bluetoothmanager.transfer;

import java.util.List;

/**
 * 数据传输的基本单位
 */
public class Packet2 extends Unit {
    @Override
    public int getKind() {
        // Unit.getLength falls back to this value, so it also sets the retry limit for a packet.
        return 2;
    }

    // 高4位为flag_counter，低4位为dataType
    private byte flags;

    //20个字节的报文, 16个字节的payload
    public Packet2() {
        payload = new byte[16];
    }

    /**
     * @param flag_counter flags的高4位
     * @param dataType flags的低4位
     * @param payload  16个Byte
     * */
    public Packet2(short kind, short channel, short sequence, short flag_counter, int dataType, byte[] payload) {
        // The payload is allocated at 16 bytes. A longer input array is cut to 16, and a shorter
        // one leaves the remaining bytes zero.
        this.payload = new byte[16];
        subType = kind;
        cmdType = channel;
        this.dataType = sequence;
        // Example: flag_counter 3 and dataType 5 give flags 0x35, from which getFlagHigh returns 3
        // and getFlagLow returns 5. Higher bits of either argument are dropped.
        this.flags  = (byte)(flag_counter & 0x0F);
        this.flags <<= 4;
        this.flags |=  ((byte)dataType & 0x0F);
        System.arraycopy(payload, 0, this.payload, 0, Math.min(this.payload.length, payload.length));
    }

    public Packet2(short kind, short channel, short sequence, short flag_counter, int dataType, PacketHeader header) {
        this(kind, channel, sequence, flag_counter, dataType, header.toBytes());
    }

    @Override
    public boolean equals(Object o) {
        // Two packets count as equal when dataType, cmdType and the low flag nibble match.
        // subType, the high nibble and the payload are not compared.
        boolean result = true;
        if(o != this) {
            if (o instanceof Packet2) {
                Packet2 dt = (Packet2) o;
                if (dataType != dt.dataType
                        || cmdType != dt.cmdType
                        || getFlagLow() != dt.getFlagLow()) {
                    result = false;
                }
            } else {
                result = false;
            }
        }

        return result;
    }

    @Override
    public List<Unit> getChildren() {
        return null;
    }

    @Override
    public byte[] toBytes() {
        byte[] result = new byte[20];

        // Each header field is cut to its low 8 bits, which turns the sign-extended values stored
        // by parse back into the same bytes.
        result[0] = (byte) (subType & 0xFF);
        result[1] = (byte) (cmdType & 0xFF);
        result[2] = (byte) (dataType & 0xFF);
        result[3] = flags;

        System.arraycopy(payload, 0, result, 4, payload.length);

        return result;
    }

    public void parse(byte[] buffer) {
        // Input shorter than 20 bytes is ignored, and the packet keeps its previous fields.
        if (buffer.length >= 20) {
            // Bytes are widened with their sign, so a byte of 0x80 is stored as -128; toBytes
            // masks it back to 0x80.
            subType = (short)buffer[0];
            cmdType = (short)buffer[1];
            dataType = (short)buffer[2];
            flags = buffer[3];
            System.arraycopy(buffer, 4, payload, 0, 16);

            // For low flag 0 and dataType 5 or 6, the payload is read as a header, and its offset
            // is stored in tag as decimal text.
            if(getFlagLow()==0 && (dataType == 6 || dataType == 5)){
                tag = getHeader().getOffsetText();
            }
        }
    }

    public short getFlagLow() {
        return (short)(flags & 0x0F);
    }

    public short getFlagHigh() {
        return (short)((flags >>> 4) & 0x0F);
    }

    public PacketHeader getHeader() {
        // A new header is built on each call, and subType decides the layout: 4 selects the
        // extended one.
        PacketHeader header = new PacketHeader(subType);
        header.parse(payload);
        return header;
    }


    public static class PacketHeader {
        private byte[] payload = new byte[8];
        private boolean extended = false;

        private short kind;
        private short channel;
        private int sequence;
        private int offset;

        public PacketHeader(short kind) {
            // Only the layout flag is set here, so parse must run before the other fields hold
            // values.
            this.extended = kind == 4;
        }

        public PacketHeader(short kind, short leadByte, short channel, short sequence, String offset_text, byte[] positionBytes) {
            this.extended = kind == 4;
            // The leadByte argument becomes the kind field. The constructor's own kind argument
            // only selects the layout.
            this.kind = leadByte;
            this.channel = channel;
            this.sequence = sequence;

            if (this.extended) {
                this.payload = new byte[12];
                System.arraycopy(positionBytes, 0, this.payload, 0, Math.min(this.payload.length, positionBytes.length));
            } else {
                // offset_text is parsed as a decimal integer. For example, "256" yields 256, while
                // null, empty or unparsable text such as "abc" yields 0. The extended layout
                // ignores it.
                if (offset_text == null || offset_text.length() <= 0) {
                    this.offset = 0;
                } else {
                    try {
                        this.offset = Integer.valueOf(offset_text);
                    } catch(Exception ex) {
                        this.offset = 0;
                    }
                }
                System.arraycopy(positionBytes, 0, this.payload, 0, Math.min(this.payload.length, positionBytes.length));
            }

        }

        public void parse(byte[] buff) {
            // buff needs at least 16 bytes. Example: bytes 2 and 3 of 0x34 and 0x12 give sequence
            // 0x1234, which is 4660.
            this.kind = (short)(buff[0] & 0xFF);
            this.channel = (short)(buff[1] & 0xFF);
            this.sequence = 0;

            this.sequence |= (buff[3] & 0xFF);
            this.sequence <<= 8;
            this.sequence |= (buff[2] & 0xFF);

            if (this.extended) {
                this.payload = new byte[12];
                System.arraycopy(buff, 4, this.payload, 0, 12);

            } else {

                this.offset = 0;
                // The offset is little-endian over bytes 4 to 7, so the bytes 0x10, 0x00, 0x00,
                // 0x00 give 16.
                this.offset = this.offset | (buff[7] & 0xFF);
                this.offset = this.offset << 8;
                this.offset = this.offset | (buff[6] & 0xFF);
                this.offset = this.offset << 8;
                this.offset = this.offset | (buff[5] & 0xFF);
                this.offset = this.offset << 8;
                this.offset = this.offset | (buff[4] & 0xFF);
                System.arraycopy(buff, 8, this.payload, 0, 8);
            }
        }

        public byte[] toBytes() {
            byte[] result = new byte[16];
            // This mirrors parse, writing sequence and offset low byte first so that parsing the
            // result restores them.
            result[0] = (byte) (this.kind & 0xFF);
            result[1] = (byte) (this.channel & 0xFF);
            result[2] = (byte) (this.sequence & 0xFF);
            result[3] = (byte) ((this.sequence >>> 8) & 0xFF);

            if (this.extended) {
                System.arraycopy(this.payload, 0, result, 4, this.payload.length);
            } else {
                result[4] = (byte) (this.offset & 0xFF);// 偏移量
                result[5] = (byte) ((this.offset >>> 8) & 0xFF);// 偏移量
                result[6] = (byte) ((this.offset >>> 16) & 0xFF);// 偏移量
                result[7] = (byte) ((this.offset >>> 24) & 0xFF);// 偏移量

                System.arraycopy(this.payload, 0, result, 8, this.payload.length);
            }


            return result;
        }

        private static int readLeadByte(byte[] buff) {
            // Returns the first payload byte with its sign, so 0xFF reads as -1.
            return buff[0];
        }

        private static int readShort(byte[] buff) {
            // Reads the first two payload bytes little-endian: 0x02 then 0x01 gives 0x0102, which
            // is 258.
            int result = 0;
            result = result | (buff[1] & 0xff);
            result = result << 8;
            result = result | (buff[0] & 0xff);
            return result;
        }



        public int getLeadByte() {
            return readLeadByte(this.payload);
        }

        public String getOffsetText() {
            return String.valueOf(offset);
        }

        public int getCounter() {
            return readShort(this.payload);
        }

        public int getSequence() {
            return this.sequence;
        }
        // kind*channel
        public int getProduct() {
            return this.kind * this.channel;
        }

        public int getProductValue() {

            return this.kind * this.channel;
        }

        public short getKind() {
            return kind;
        }

        public short getChannel() {
            return channel;
        }

        public int getOffset() {
            return offset;
        }

        public byte[] getPayload() {
            // Returns the field itself, so changing the array changes what toBytes writes.
            return payload;
        }
    }
}
