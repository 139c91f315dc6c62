/*
 * Hex and digest helpers: an uppercase MD5 hex digest, per-character hex of a string, a signing
 * helper combining both with CryptoUtils encryption, lowercase byte-to-hex conversion and
 * extraction of an int's low byte.
 */
package com.evvonix.rechargelibrary.nfc;

import java.security.MessageDigest;

public class Md5Util {
    // MD5加码 生成32位md5码
    public static final String md5Hex(String inStr) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        byte[] md5Bytes;
        String str = null;
        try {
            byte[] byteArray = inStr.getBytes();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteArray);
            md5Bytes = md5.digest();
            int j = md5Bytes.length;
            char[] charStr = new char[j * 2];
            int k = 0;
            // Each byte yields two digits, high nibble first; the byte is promoted to int and &
            // 0xf masks off sign bits. The result is 32 uppercase characters, or null if an
            // exception occurs.
            for (int i = 0; i < j; i++) {
                byte byte0 = md5Bytes[i];
                charStr[k++] = hexDigits[byte0 >>> 4 & 0xf];
                charStr[k++] = hexDigits[byte0 & 0xf];
            }
            str = new String(charStr);
        } catch (Exception e) {
        }
        return str;
    }

    public static String stringToHex(String input) {
        String result = "";
        String temp;
        // Digits are not padded, so chars below 0x10 give one digit; e.g. "A1" becomes "4131".
        for (int i = 0; i < input.length(); i++) {
            temp = Integer.toHexString((int) input.charAt(i));
            result += temp;
        }
        return result;
    }

    public static String[] signParams(String params, String key) throws Exception {
        String md5_timestamp = md5Hex(params);
        // KEY文本转成16进制数
        String key_hex = Md5Util.stringToHex(key).toUpperCase();
        // Returns the MD5 digest at index 0, the uppercase hex key at 1 and the CryptoUtils
        // ciphertext at 3.
        String encrypt = CryptoUtils.encrypt(key_hex, md5_timestamp);
        String[] result = new String[4];
        result[0] = md5_timestamp;
        result[1] = key_hex;
        result[3] = encrypt;
        return result;
    }

    public static String bytesToHex(byte[] bytes) {
        return bytes != null ? bytesToHexWithSeparator(bytes, bytes.length, "") : null;
    }

    public static String bytesToHexWithSeparator(byte[] bytes, int length, String separator) {
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int n = bytes[i];
            // Adding 256 maps negative bytes into 0 to 255, so 0xFF gives "ff" rather than a
            // negative hex string.
            if (n < 0) {
                n += 256;
            }
            String hex = Integer.toHexString(n);
            if (hex.length() == 1) {
                hexString.append("0");
                hexString.append(separator);
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }

    public static byte[] intToLowByte(int sourceNumber) {
        byte[] result = new byte[4];
        for (int index = 0; index < 4; index++) {
            // Fills four bytes big-endian and keeps the last, the low 8 bits; e.g. 300 (0x12C)
            // yields {0x2C}.
            result[index] = (byte) (sourceNumber >>> 24 - (index * 8));
        }
        return new byte[]{result[3]};
    }
}
