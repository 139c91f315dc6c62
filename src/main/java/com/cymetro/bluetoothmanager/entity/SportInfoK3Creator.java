/*
 * Parcelable.Creator that rebuilds Sport_Info_Struct_K3 objects from a Parcel through their Parcel
 * constructor and allocates arrays of them.
 */
package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class SportInfoK3Creator implements Parcelable.Creator {
	public Sport_Info_Struct_K3 createFromParcel(Parcel in) {
		return new Sport_Info_Struct_K3(in);
	}

	public Sport_Info_Struct_K3[] newArray(int size) {
		return new Sport_Info_Struct_K3[size];
	}
}
