/*
 * Parcelable.Creator for Send_Weather_Struct_K3 that rebuilds an instance through its protected
 * Parcel constructor and allocates typed arrays.
 */
package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class Send_Weather_Struct_K3_Creator implements Parcelable.Creator<Send_Weather_Struct_K3> {
    @Override
    public Send_Weather_Struct_K3 createFromParcel(Parcel in) {
        return new Send_Weather_Struct_K3(in);
    }

    @Override
    public Send_Weather_Struct_K3[] newArray(int size) {
        return new Send_Weather_Struct_K3[size];
    }
}
