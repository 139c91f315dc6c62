/*
 * Packs type, mode, a 32-bit value and a 16-bit extra into eight bytes, with the multi-byte fields
 * written least significant byte first.
 */
package com.cymetro.bluetoothmanager.entity;

public class Send_Quad_Params_Struct {

    private int type;
    private int mode;//模式
    private int value;//值
    private int extra;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public Send_Quad_Params_Struct(int type, int mode, int value, int extra) {
        this.type = type;
        this.mode = mode;
        this.value = value;
        this.extra = extra;
    }

    public byte[] toBytes() {
        byte[] result = new byte[getSize()];
        result[0] = (byte) type;
        result[1] = (byte) mode;

        // For example, value 0x12345678 gives the bytes 78 56 34 12; only the low 16 bits of extra
        // are kept.
        result[2] = (byte) (value & 0xff);
        result[3] = (byte) (value >>> 8 & 0xff);
        result[4] = (byte) (value >>> 16 & 0xff);
        result[5] = (byte) (value >>> 24 & 0xff);

        result[6] = (byte) (extra & 0xff);
        result[7] = (byte) (extra >>> 8 & 0xff);
        return result;
    }

    public static int getSize() {
        return 8;
    }
}
