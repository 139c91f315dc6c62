/*
 * Parcelable.Creator that rebuilds Sleep_Info_Struct_K3 objects from a Parcel through their Parcel
 * constructor and allocates arrays of them.
 */
package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class SleepInfoCreator implements Parcelable.Creator {
	public Sleep_Info_Struct_K3 createFromParcel(Parcel in) {
		return new Sleep_Info_Struct_K3(in);
	}

	public Sleep_Info_Struct_K3[] newArray(int size) {
		return new Sleep_Info_Struct_K3[size];
	}
}
