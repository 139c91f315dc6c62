/*
 * Two-byte command body, major then minor, built on Send_BaseStruct, whose constructor receives
 * the fixed values 2 and 127.
 */
package com.cymetro.bluetoothmanager.entity;

import com.cymetro.common.util.ByteBuilder;

public class DeviceCommand extends Send_BaseStruct {
	byte major, minor;
	
	public DeviceCommand(byte major, byte minor){
		super((short) 2, (short) 127);
		
		this.major = major;
		this.minor = minor;
	}
	
	@Override
	public byte[] toBytes() {
		ByteBuilder bb = new ByteBuilder();
		bb.writeByte(major);
		bb.writeByte(minor);	
		return bb.toBytes();
	}

}
