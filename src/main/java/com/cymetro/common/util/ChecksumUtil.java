package com.cymetro.common.util;

/**
 * CRC16 of a packet, skipping its first bytes where the result goes; high byte first.
 */
public class ChecksumUtil {

	public static byte[] compute(byte[] packet, int offset) {
		byte[] body = new byte[packet.length - offset];
		System.arraycopy(packet, offset, body, 0, body.length);
		int crc = CrcUtil.calculateCrc(body);
		return new byte[]{(byte) (crc >> 8), (byte) crc};
	}
}
