package com.cymetro.common.util;

/**
 * Byte helpers for the bracelets' frames.
 */
public class AlarmTimeUtil {

	/** Seconds sent by a bracelet as a little-endian unsigned value. */
	public static int bytesToSeconds(byte[] bytes) {
		int value = 0;
		for (int i = bytes.length - 1; i >= 0; i--) {
			value = (value << 8) | (bytes[i] & 0xFF);
		}
		return value;
	}
}
