/*
 * Holds a six-byte device settings packet of mode, unit, interval, enable and two extra values,
 * and turns it into bytes for sending or into a Parcel. The four-byte and two-argument
 * constructors set every field they are not given to -1, which is 0xFF on the wire. The byte-array
 * constructor and toBytes use the same field order.
 */
package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Send_Dev_Setting_Struct_K3 implements Parcelable {

	byte mode;
	byte unit;
	byte interval;
	byte enable;

	byte valueA;
	byte valueB;

	public Send_Dev_Setting_Struct_K3(byte mode, byte unit, byte interval, byte enable) {
		this.mode = mode;
		this.unit = unit;
		this.interval = interval;
		this.enable = enable;

		valueA = -1;
		valueB = -1;

	}

	// flag selects which of the two extra values receives the given byte
	public Send_Dev_Setting_Struct_K3(byte value, int flag){
		mode = -1;
		unit = -1;
		interval = -1;
		enable = -1;
		if(flag == 0){
			valueA = value;
			valueB = -1;
		}else  if(flag == 1) {
			valueA = -1;
			valueB = value;
		}else{
			valueA = -1;
			valueB = -1;
		}

	}

	/**
	 * Reads the first six bytes; a shorter array throws ArrayIndexOutOfBoundsException, and any
	 * extra bytes are ignored.
	 */
	public Send_Dev_Setting_Struct_K3(byte[] bytes){
		mode = bytes[0];
		unit = bytes[1];
		interval = bytes[2];
		enable = bytes[3];

		valueA = bytes[4];
		valueB = bytes[5];
	}


	protected Send_Dev_Setting_Struct_K3(Parcel in) {
		mode = in.readByte();
		unit = in.readByte();
		interval = in.readByte();
		enable = in.readByte();
		valueA = in.readByte();
		valueB = in.readByte();
	}



	public static final Creator<Send_Dev_Setting_Struct_K3> CREATOR = new SendDevSettingK3Creator();


	/**
	 * Bytes are mapped in the same order as the byte-array constructor reads them.
	 */
	public byte[] toBytes(){
		byte[] bytes = new byte[6];
		bytes[0] = mode;
		bytes[1] = unit;
		bytes[2] = interval;
		bytes[3] = enable;
		bytes[4] = valueA;
		bytes[5] = valueB;

		return bytes;

	}


	public byte getMode() {
		return mode;
	}

	public byte getInterval() {
		return interval;
	}

	public byte getEnable() {
		return enable;
	}

	public static int getSize(){
		return 6;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(mode);
		dest.writeByte(unit);
		dest.writeByte(interval);
		dest.writeByte(enable);
		dest.writeByte(valueA);
		dest.writeByte(valueB);
	}
}
