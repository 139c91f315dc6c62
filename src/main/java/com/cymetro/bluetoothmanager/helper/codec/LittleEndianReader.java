/*
 * Reads the first two bytes as a little-endian 16-bit value, so {0x34, 0x12} gives 0x1234.
 */
package com.cymetro.bluetoothmanager.helper.codec;

public class LittleEndianReader {
	public static short readShortLE(byte[] data) {
		return (short) ((short) (data[0] & 0xFF) + (short) ((data[1]&0xFF) << 8));
	}
}
