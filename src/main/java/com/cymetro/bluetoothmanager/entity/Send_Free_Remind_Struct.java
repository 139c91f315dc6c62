package com.cymetro.bluetoothmanager.entity;

/**
 * K1 sedentary reminder: on/off, interval, start hour and minute, end hour and minute.
 */
public class Send_Free_Remind_Struct {
	private final byte[] data;

	public Send_Free_Remind_Struct(byte open, byte interval, byte startHour, byte startMinute, byte endHour, byte endMinute) {
		data = new byte[]{open, interval, startHour, startMinute, endHour, endMinute};
	}

	public byte[] toBytes() {
		return data.clone();
	}

	public static int getSize() {
		return 6;
	}
}
