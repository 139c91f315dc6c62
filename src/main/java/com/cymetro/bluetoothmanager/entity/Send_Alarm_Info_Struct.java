package com.cymetro.bluetoothmanager.entity;

/**
 * One K1 alarm: the week byte (bit 0 first day, bit 7 on), hour and minute.
 */
public class Send_Alarm_Info_Struct {
	private final byte week;
	private final byte hour;
	private final byte min;

	public Send_Alarm_Info_Struct(byte week, byte hour, byte min) {
		this.week = week;
		this.hour = hour;
		this.min = min;
	}

	public byte[] toBytes() {
		return new byte[]{week, hour, min};
	}

	public static int getSize() {
		return 3;
	}
}
