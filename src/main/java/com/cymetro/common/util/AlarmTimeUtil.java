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

	/** Empty payload of a unit with no data. */
	public static final byte[] DEFAULT_BYTES = new byte[0];

	/** Empty payload of a request that carries no data. */
	public static final byte[] DEFAULT_PAYLOAD = new byte[0];

	/** Empty pass-through data. */
	public static final byte[] DEFAULT_DATA = new byte[0];

	/** Empty data of a pass-through ping. */
	public static final byte[] PING_DATA = new byte[0];

	/** Four bytes, low byte first. */
	public static byte[] intToBytes(int value) {
		return toBytesLittleEndian(value);
	}

	/** Four bytes, low byte first. */
	public static byte[] toIntBytes(int value) {
		return toBytesLittleEndian(value);
	}

	/** Two bytes, low byte first. */
	public static byte[] toShortBytes(int value) {
		return new byte[]{(byte) value, (byte) (value >> 8)};
	}

	public static byte[] toBytesLittleEndian(int value) {
		return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
	}

	public static byte[] toBytesBigEndian(int value) {
		return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
	}

	/** The same bytes in reverse order. */
	public static byte[] swapBytes(byte[] bytes) {
		byte[] result = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			result[i] = bytes[bytes.length - 1 - i];
		}
		return result;
	}

	/** The seven day flags of an alarm's week byte, bit 0 first. */
	public static boolean[] encodeWeekRepeat(byte weekRepeat) {
		boolean[] days = new boolean[7];
		for (int i = 0; i < 7; i++) {
			days[i] = (weekRepeat & (1 << i)) != 0;
		}
		return days;
	}
}
