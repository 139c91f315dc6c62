/*
 * Parcelable.Creator that rebuilds Dev_Info_Struct_K3 objects from a Parcel through their Parcel
 * constructor and allocates arrays of them.
 */
package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class DeviceInfoK3Creator implements Parcelable.Creator {
	public Dev_Info_Struct_K3 createFromParcel(Parcel in) {
		return new Dev_Info_Struct_K3(in);
	}

	public Dev_Info_Struct_K3[] newArray(int size) {
		return new Dev_Info_Struct_K3[size];
	}
}
