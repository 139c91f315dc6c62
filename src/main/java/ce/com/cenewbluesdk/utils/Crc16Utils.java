package ce.com.cenewbluesdk.utils;

/**
 * CRC16 of a K7 payload (CCITT polynomial 0x1021, start value 0xFFFF); 0 for none.
 */
public class Crc16Utils {

    public static int crc16(byte[] data) {
        if (data == null) {
            return 0;
        }
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return crc;
    }
}
