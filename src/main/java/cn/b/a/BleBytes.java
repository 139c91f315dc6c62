/*
 * Holds the device command constants and two byte helpers used to build and log packets.
 */
package cn.b.a;

/**
 * 设备指令与字节工具
 */
final class BleBytes {
    /**
     * 查询设备型号：5a 01 00；应答 5a 01 00 后两字节为型号（高字节在前）
     */
    static final byte[] QUERY_TYPE = {(byte) 0x5a, (byte) 0x01, (byte) 0x00};
    /**
     * APDU 数据包的指令字：5a 02 序号 数据，最后一包序号为 ff
     */
    static final byte APDU = (byte) 0x02;
    /**
     * 每包最多携带的数据
     */
    static final int CHUNK = 17;

    private BleBytes() {
    }

    /**
     * Gives the byte's unsigned value, so 0xff reads as 255 rather than -1.
     */
    static int unsigned(byte b) {
        return b & 0xff;
    }

    /**
     * Writes each byte as two lowercase hex digits between separators, so {0x5a, 0x01} with " "
     * gives "5a 01"; null gives an empty string.
     */
    static String join(byte[] bytes, String separator) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(String.format("%02x", bytes[i] & 0xff));
        }
        return sb.toString();
    }
}
