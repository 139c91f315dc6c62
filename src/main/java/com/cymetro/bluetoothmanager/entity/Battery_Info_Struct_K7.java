/*
 * Holds one battery value, built directly from an int, and passes it between Android components as
 * a Parcelable; writeToParcel writes the single int that the Parcel constructor reads back, so the
 * two must change together.
 */
package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Battery_Info_Struct_K7 implements Parcelable {

	int battery;

	public Battery_Info_Struct_K7(int battery){
		this.battery = battery;
	}

	protected Battery_Info_Struct_K7(Parcel in) {
		battery = in.readInt();
	}

	public static final Creator<Battery_Info_Struct_K7> CREATOR = new BatteryInfoK7Creator();

	public int getBattery() {
		return battery;
	}

	@Override
	public String toString() {
		return "Battery_Info_Struct_K7{" +
				"battery=" + battery +
				'}';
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
