/*
 * Parcelable.Creator that rebuilds Battery_Info_Struct_K3 objects from a Parcel through their
 * Parcel constructor and allocates arrays of them.
 */
package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class BatteryInfoK3Creator implements Parcelable.Creator {
	public Battery_Info_Struct_K3 createFromParcel(Parcel in) {
		return new Battery_Info_Struct_K3(in);
	}

	public Battery_Info_Struct_K3[] newArray(int size) {
		return new Battery_Info_Struct_K3[size];
	}
}
