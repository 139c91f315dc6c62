package com.cymetro.common.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Builds the bracelets' little-endian frames.
 */
public class ByteBuilder {
	private final ByteArrayOutputStream out;

	public ByteBuilder() {
		this(32);
	}

	public ByteBuilder(int capacity) {
		out = new ByteArrayOutputStream(capacity);
	}

	public ByteBuilder writeByte(byte b) {
		out.write(b);
		return this;
	}

	/** The low n bytes of v, low byte first. */
	public ByteBuilder put(int v, int n) {
		for (int i = 0; i < n; i++) {
			out.write(v >> (8 * i));
		}
		return this;
	}

	/** The text in UTF-8, cut or zero-padded to len bytes; terminated keeps a zero in the last byte. */
	public ByteBuilder put(String text, int len, boolean terminated) {
		byte[] bytes = text == null ? new byte[0] : text.getBytes(Charset.forName("UTF-8"));
		int n = Math.min(bytes.length, terminated ? len - 1 : len);
		out.write(bytes, 0, n);
		for (int i = n; i < len; i++) {
			out.write(0);
		}
		return this;
	}

	public ByteBuilder writeString(String text, int len, boolean terminated) {
		return put(text, len, terminated);
	}

	public ByteBuilder append(byte[] bytes, int offset, int length) {
		out.write(bytes, offset, length);
		return this;
	}

	public void clear() {
		out.reset();
	}

	public int size() {
		return out.size();
	}

	public byte[] build() {
		return out.toByteArray();
	}

	public byte[] toBytes() {
		return build();
	}

	public byte[] toByteArray() {
		return build();
	}
}
