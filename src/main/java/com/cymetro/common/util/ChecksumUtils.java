package com.cymetro.common.util;

/**
 * 16-bit sum of the bytes of a firmware frame.
 */
public class ChecksumUtils {

	public static int checksum(byte[] data) {
		int sum = 0;
		for (byte b : data) {
			sum += b & 0xFF;
		}
		return sum & 0xFFFF;
	}
}
