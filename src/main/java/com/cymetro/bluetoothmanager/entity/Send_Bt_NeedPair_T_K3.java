/*
 * Builds a command packet from a command byte, a sub-command byte, a data block and a tail byte,
 * and carries it between Android components as a Parcelable; toBytes writes the parts in that
 * order.
 */
package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Send_Bt_NeedPair_T_K3 implements Parcelable {
	byte[] data = new byte[4];
	byte cmd;
	byte subCmd;
	byte tail;

	/**
	 * The data argument is copied into a fixed 4-byte buffer, so a shorter array leaves trailing
	 * zeros and a longer one throws; with 4 data bytes toBytes gives the 7 bytes getSize reports.
	 */
	public Send_Bt_NeedPair_T_K3(byte cmd, byte subCmd, byte[] data, byte tail) {
		this.cmd = cmd;
		this.subCmd = subCmd;
		System.arraycopy(data, 0, this.data, 0, data.length);
		this.tail = tail;
	}


	protected Send_Bt_NeedPair_T_K3(Parcel in) {
		cmd = in.readByte();
		subCmd = in.readByte();
		data = in.createByteArray();
		tail = in.readByte();
	}

	public byte[] toBytes(){
		byte[] bytes = new byte[data.length + 3];
		bytes[0] = cmd;
		bytes[1] = subCmd;
		System.arraycopy(data, 0, bytes, 2, data.length);
		bytes[data.length + 2] = tail;
		return bytes;

	}

	public static int getSize(){
		return 7;
	}


	public static final Creator<Send_Bt_NeedPair_T_K3> CREATOR = new SendBtNeedPairK3Creator();




	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(cmd);
		dest.writeByte(subCmd);
		dest.writeByteArray(data);
		dest.writeByte(tail);
	}
}
