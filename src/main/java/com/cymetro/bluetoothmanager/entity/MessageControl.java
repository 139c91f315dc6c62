/*
 * Reads the first byte of a message as an unsigned serial number from 0 to 255; any further bytes
 * are ignored.
 */
package com.cymetro.bluetoothmanager.entity;

import com.cymetro.common.util.ByteReader;

import java.io.Serializable;

/**
 * 短信情况
 */
public class MessageControl implements Serializable {
	private int serialNumber;

	public MessageControl(byte[] data) {
		ByteReader br = new ByteReader(data);
		serialNumber = br.readUnsigned(1);
	}

	public int getSerialNumber() {
		return serialNumber;
	}

	@Override
	public String toString() {
		return "MessageControl_Struct{" + "serialNumber=" + serialNumber + '}';
	}

}
