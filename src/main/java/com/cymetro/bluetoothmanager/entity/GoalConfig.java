package com.cymetro.bluetoothmanager.entity;

/**
 * K1 command 110 payload: type, digit count, six ASCII digits and a tail byte (the shape of
 * Send_Bt_NeedPair_T_K3).
 */
public class GoalConfig {
	private final byte type;
	private final byte length;
	private final byte[] digits = new byte[6];
	private final byte tail;

	public GoalConfig(byte type, byte length, byte[] digits, byte tail) {
		this.type = type;
		this.length = length;
		System.arraycopy(digits, 0, this.digits, 0, Math.min(digits.length, 6));
		this.tail = tail;
	}

	public byte[] toBytes() {
		byte[] bytes = new byte[getSize()];
		bytes[0] = type;
		bytes[1] = length;
		System.arraycopy(digits, 0, bytes, 2, 6);
		bytes[8] = tail;
		return bytes;
	}

	public static int getSize() {
		return 9;
	}
}
