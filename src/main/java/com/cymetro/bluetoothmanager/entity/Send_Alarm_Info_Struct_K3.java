/*
 * Holds one alarm setting as four raw bytes and serializes it two ways: toBytes lays them out as a
 * 4-byte packet for the device, and writeToParcel passes them between Android components. Both
 * outputs, and the Parcel constructor, use the order weekRepeat, hour, minute, switch state. That
 * order matches the constructor's arguments, not the order in which the fields are declared.
 */
package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Send_Alarm_Info_Struct_K3 implements Parcelable {

	byte min;
	byte switchState;

	byte weekRepeat;
	byte hour;


	public Send_Alarm_Info_Struct_K3(byte weekRepeat, byte hour, byte min, byte switchState) {
		this.weekRepeat = weekRepeat;
		this.hour = hour;
		this.min = min;
		this.switchState = switchState;
	}

	protected Send_Alarm_Info_Struct_K3(Parcel in) {
		weekRepeat = in.readByte();
		hour = in.readByte();
		min = in.readByte();
		switchState = in.readByte();
	}

	public byte getSwitchState() {
		return switchState;
	}

	public byte getWeekRepeat() {
		return weekRepeat;
	}

	public byte getHour() {
		return hour;
	}

	public byte getMin() {
		return min;
	}

	public byte[] toBytes(){
		// getSize sets the array length, so a change to the layout must update getSize as well as
		// the four indexes.
		byte[] bytes = new byte[Send_Alarm_Info_Struct_K3.getSize()];
		bytes[0] = weekRepeat;
		bytes[1] = hour;
		bytes[2] = min;
		bytes[3] = switchState;
		return bytes;
	}

	public static int getSize(){
		return 4;
	}

	public static final Creator<Send_Alarm_Info_Struct_K3> CREATOR = new SendAlarmInfoK3Creator();

	@Override
	public String toString() {
		return "Send_Alarm_Info_Struct_K3{" +
				"week_repeat=" + weekRepeat +
				", hour=" + hour +
				", min=" + min +
				", switchState=" + switchState +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(weekRepeat);
		dest.writeByte(hour);
		dest.writeByte(min);
		dest.writeByte(switchState);
	}
}
