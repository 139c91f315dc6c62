package com.cymetro.bluetoothmanager.entity;

import com.cymetro.common.util.ByteBuilder;

/**
 * Incoming call notice for the K1: the caller's name and number, 16 bytes each in UTF-8,
 * zero-padded.
 */
public class IncomingCall {
	private final String name;
	private final String number;

	public IncomingCall(String name, String number) {
		this.name = name;
		this.number = number;
	}

	public byte[] toBytes() {
		return new ByteBuilder(getSize()).writeString(name, 16, false).writeString(number, 16, false).build();
	}

	public static int getSize() {
		return 32;
	}
}
