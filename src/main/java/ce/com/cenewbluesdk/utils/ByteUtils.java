package ce.com.cenewbluesdk.utils;

/**
 * Little-endian number fields of the K7 protocol.
 */
public class ByteUtils {

    /** Up to 4 bytes, low byte first, as an unsigned value. */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (int i = Math.min(bytes.length, 4) - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] intToTwoBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static byte[] subBytes(byte[] bytes, int start, int length) {
        byte[] result = new byte[length];
        System.arraycopy(bytes, start, result, 0, length);
        return result;
    }

    /** A time-zone offset in seconds, high byte first. */
    public static byte[] timeZoneToBytes(int seconds) {
        return new byte[]{(byte) (seconds >> 24), (byte) (seconds >> 16), (byte) (seconds >> 8), (byte) seconds};
    }
}
