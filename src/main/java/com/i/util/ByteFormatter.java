package com.i.util;

/**
 * Hex text of bytes for the logs.
 */
public class ByteFormatter {

    public static String format(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
