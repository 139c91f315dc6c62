/*
 * Packs a bind request into a fixed 16-byte block, with the code string in the first 6 bytes and
 * the name in the next 10. Each string is cut to its slot and zero-padded when it is shorter, so
 * toBytes returns getLength() bytes.
 */
package com.cymetro.bluetoothmanager.entity;

/**
 * 绑定设备
 *
 */
public class BindInfo {
    private byte[] code = new byte[6];
    private byte[] name = new byte[10];

    public BindInfo(String code, String name) {
        byte[] nBytes = code.getBytes();
        // Truncation counts bytes from String.getBytes, not characters. So "AB12" fills 4 code
        // bytes and leaves 2 zeros, and a multi-byte character that crosses the limit is cut.
        System.arraycopy(nBytes, 0, this.code, 0, Math.min(nBytes.length, this.code.length));

        byte[] nBytes2 = name.getBytes();
        System.arraycopy(nBytes2, 0, this.name, 0, Math.min(nBytes2.length, this.name.length));
    }

    public byte[] toBytes() {
        byte[] data = new byte[code.length + name.length];
        System.arraycopy(code, 0, data, 0, code.length);
        System.arraycopy(name, 0, data, code.length, name.length);
        return data;
    }

    public static int getLength() {
        return 6 + 10;
    }


}
