/*
 * Holds one battery reading decoded from device bytes and passes it between Android components as
 * a Parcelable; writeToParcel writes the single int that the Parcel constructor reads back.
 */
package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Battery_Info_Struct_K3 implements Parcelable {

	int battery;

	public Battery_Info_Struct_K3(int battery){
		this.battery = battery;
	}

	protected Battery_Info_Struct_K3(Parcel in) {
		battery = in.readInt();
	}


	public static final Creator<Battery_Info_Struct_K3> CREATOR = new BatteryInfoK3Creator();

	public static Battery_Info_Struct_K3 parse(byte[] bytes) {
		// Masking with 0xff reads the byte as unsigned, so 0xC8 gives 200 rather than -56; an
		// empty array throws.
		return new Battery_Info_Struct_K3(0xff & bytes[0]);
	}

	public int getBattery() {
		return battery;
	}

	@Override
	public String toString() {
		return "Battery_Info_Struct_K3{" +
				"battery=" + battery +
				'}';
	}

	public static int getSize() {
		return 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(battery);
	}

}
