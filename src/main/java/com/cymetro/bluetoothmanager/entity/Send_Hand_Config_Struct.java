/*
 * Packs the K1 configuration into an 11-byte array at construction. Byte 0 is the hour format, and
 * bytes 1-4 hold the bit flags of Hand3, Hand4, Hand1 and Hand5, in that order. Bytes 5-9 hold up
 * to five vibration counts and byte 10 the vibration level. toBytes returns a clone, so callers
 * cannot alter the stored frame.
 */
package com.cymetro.bluetoothmanager.entity;

import java.util.List;

/**
 * K1 device configuration: the hour format, four reminder kinds (vibration, screen, third flag as
 * bits 0-2), five vibration counts and the vibration level.
 */
public class Send_Hand_Config_Struct {
	private static final int VIBRATION_COUNTS = 5;
	private final byte[] data = new byte[getSize()];

	public Send_Hand_Config_Struct(byte hourSelect, Hand3Config hand3, Hand4Config hand4, Hand1Config hand1,
								   Hand5Config hand5, List<VibrationTimes> vibrationTimes, byte vibrationLevel) {
		data[0] = hourSelect;
		data[1] = hand3.toByte();
		data[2] = hand4.toByte();
		data[3] = hand1.toByte();
		data[4] = hand5.toByte();
		// Reads at most five entries. A shorter list leaves the rest of bytes 5-9 at zero, extra
		// entries are dropped, and a null list throws.
		for (int i = 0; i < VIBRATION_COUNTS && i < vibrationTimes.size(); i++) {
			data[5 + i] = vibrationTimes.get(i).times;
		}
		data[5 + VIBRATION_COUNTS] = vibrationLevel;
	}

	public byte[] toBytes() {
		return data.clone();
	}

	public static int getSize() {
		// Six fixed bytes plus the counts, so 11. The data array is sized from this, and changing
		// VIBRATION_COUNTS also moves the level byte.
		return 6 + VIBRATION_COUNTS;
	}

	static class HandConfig {
		private final boolean vibration;
		private final boolean bright;
		private final boolean flag3;

		HandConfig(boolean vibration, boolean bright, boolean flag3) {
			this.vibration = vibration;
			this.bright = bright;
			this.flag3 = flag3;
		}

		byte toByte() {
			// For example, vibration on, bright off and flag3 on give 1 | 4 = 5.
			return (byte) ((vibration ? 1 : 0) | (bright ? 2 : 0) | (flag3 ? 4 : 0));
		}
	}

	public static class Hand1Config extends HandConfig {
		public Hand1Config(boolean vibration, boolean bright, boolean flag3) {
			super(vibration, bright, flag3);
		}
	}

	public static class Hand3Config extends HandConfig {
		public Hand3Config(boolean vibration, boolean bright, boolean flag3) {
			super(vibration, bright, flag3);
		}
	}

	public static class Hand4Config extends HandConfig {
		public Hand4Config(boolean vibration, boolean bright, boolean flag3) {
			super(vibration, bright, flag3);
		}
	}

	public static class Hand5Config extends HandConfig {
		public Hand5Config(boolean vibration, boolean bright, boolean flag3) {
			super(vibration, bright, flag3);
		}
	}

	public static class VibrationTimes {
		final byte times;

		public VibrationTimes(byte times) {
			this.times = times;
		}
	}
}
