package ce.com.cenewbluesdk;

/**
 * Hex text of byte arrays for the SDK's logs.
 */
public class HexUtils {

    public static String toHex(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }
}
