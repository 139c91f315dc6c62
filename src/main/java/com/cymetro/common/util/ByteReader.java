package com.cymetro.common.util;

/**
 * Reads the bracelets' little-endian fields one after another.
 */
public class ByteReader {
	private final byte[] data;
	private int position;

	public ByteReader(byte[] data) {
		this.data = data;
	}

	/** The next n bytes as an unsigned little-endian value. */
	public int read(int n) {
		int value = 0;
		for (int i = 0; i < n; i++) {
			value |= (data[position + i] & 0xFF) << (8 * i);
		}
		position += n;
		return value;
	}

	public int readInt(int n) {
		return read(n);
	}

	public int readUnsigned(int n) {
		return read(n);
	}

	public byte[] readBytes(int n) {
		byte[] bytes = new byte[n];
		System.arraycopy(data, position, bytes, 0, n);
		position += n;
		return bytes;
	}

	public int getPosition() {
		return position;
	}
}
