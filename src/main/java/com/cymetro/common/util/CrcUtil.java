package com.cymetro.common.util;

/**
 * CRC16 of a block's payload (CCITT polynomial 0x1021, start value 0xFFFF).
 */
public class CrcUtil {

	public static int calculateCrc(byte[] data) {
		int crc = 0xFFFF;
		for (byte b : data) {
			crc ^= (b & 0xFF) << 8;
			for (int i = 0; i < 8; i++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
			crc &= 0xFFFF;
		}
		return crc;
	}
}
