/*
 * Parcelable.Creator that rebuilds Battery_Info_Struct_K7 objects from a Parcel through their
 * Parcel constructor and allocates arrays of them.
 */
package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class BatteryInfoK7Creator implements Parcelable.Creator {
	public Battery_Info_Struct_K7 createFromParcel(Parcel in) {
		return new Battery_Info_Struct_K7(in);
	}

	public Battery_Info_Struct_K7[] newArray(int size) {
		return new Battery_Info_Struct_K7[size];
	}
}
