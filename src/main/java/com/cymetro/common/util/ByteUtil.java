package com.cymetro.common.util;

/**
 * Unsigned views of the bracelets' bytes.
 */
public class ByteUtil {

	public static int toInt(byte b) {
		return b & 0xFF;
	}

	/** The bytes as values 0 to 255, for logs. */
	public static int[] toUnsigned(byte[] bytes) {
		int[] values = new int[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			values[i] = bytes[i] & 0xFF;
		}
		return values;
	}
}
