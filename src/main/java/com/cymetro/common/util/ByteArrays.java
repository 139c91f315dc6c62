/*
 * Holds one shared zero-length byte array for empty payloads.
 */
package com.cymetro.common.util;

public class ByteArrays {
	public static final byte[] EMPTY = new byte[0];
}
