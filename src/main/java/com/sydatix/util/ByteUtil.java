package com.sydatix.util;

public class ByteUtil {

    /** A byte read from the bracelet as the unsigned value 0..255. */
    public static int toInt(byte b) {
        return b & 0xFF;
    }
}
