package com.cymetro.common.util;

public class ByteConstants {
	/** Empty data of a pass-through command that carries none. */
	public static final byte[] DEFAULT_BYTES = new byte[0];
}
