package ce.com.cenewbluesdk.utils;

public class BitPackUtils {

    /** bits[0] is the lowest bit; only entries equal to 1 set a bit. */
    public static byte bitsToByte(int[] bits) {
        int value = 0;
        for (int i = 0; i < Math.min(bits.length, 8); i++) {
            if (bits[i] == 1) {
                value |= 1 << i;
            }
        }
        return (byte) value;
    }
}
