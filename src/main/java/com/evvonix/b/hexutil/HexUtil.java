/*
 * Converts between byte arrays and uppercase hexadecimal strings, two characters per byte with the
 * high nibble first.
 */
package com.evvonix.b.hexutil;

public class HexUtil {

	private static final byte[] HEX_CHARS = "0123456789ABCDEF".getBytes();

	/**
	 * Maps one hex digit to its value without rejecting anything: characters from 'a' up, from 'A'
	 * up and the rest are handled by comparison, and the & 0xf masks keep any other character
	 * within 0-15.
	 */
	private static int hexCharValue(char ch) {
		return ch >= 'a' ? ((ch - 'a') + 10) & 0xf : (ch >= 'A' ? (ch - 'A' + 10) & 0xf : ch - '0' & 0xf);
	}

	public static String bytesToHex(byte[] bs) {
		if (bs != null) {
			byte[] bytes = new byte[2 * bs.length];
			for (int i = 0; i < bs.length; i++) {
				// The mask after the arithmetic shift drops sign bits, so byte -1 (0xFF) gives
				// index 15, 'F', not a negative index.
				bytes[2 * i] = HEX_CHARS[(bs[i] >> 4) & 0xf];
				bytes[2 * i + 1] = HEX_CHARS[bs[i] & 0xf];
			}
			return new String(bytes);
		} else {
			return null;
		}
	}

	public static byte[] hexToBytes(String s) {
		if (s != null) {
			// Integer division means an odd-length string loses its last character.
			byte[] ret = new byte[s.length() / 2];
			for (int i = 0; i < ret.length; i++) {
				int v = Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
				// Values 0x80-0xFF become -128..-1, e.g. "FF" parses to 255 and is stored as -1;
				// non-hex text makes parseInt throw NumberFormatException.
				if (v <= 0x7f) {
					ret[i] = (byte) v;
				} else {
					ret[i] = (byte) (v - 256);
				}
			}
			return ret;
		} else {
			return null;
		}
	}

	/**
	 * Gives the same bytes as hexToBytes for valid input, but a null string throws
	 * NullPointerException and non-hex characters are mapped through hexCharValue instead of
	 * rejected.
	 */
	public static byte[] hexStringToBytes(String s) {
		byte[] bs = new byte[s.length() / 2];
		for (int i = 0, k = 0; i < bs.length; i++) {
			char c0 = s.charAt(k++);
			char c1 = s.charAt(k++);

			bs[i] = (byte) ((hexCharValue(c0) << 4) | hexCharValue(c1));
		}
		return bs;
	}
	
	public static String byteToHex(byte b) {
		byte[] buf = new byte[] {
			HEX_CHARS[(b >> 4) & 0xf],	
			HEX_CHARS[b & 0xf]
		};
		return new String(buf);
	}
	
}
