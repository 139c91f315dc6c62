/*
 * Parcelable.Creator that rebuilds Heart_struct_K3 objects from a Parcel through their Parcel
 * constructor and allocates arrays of them.
 */
package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class HeartRateK3Creator implements Parcelable.Creator {
	public Heart_struct_K3 createFromParcel(Parcel in)  
    {  
        return new Heart_struct_K3(in);  
    }  
   
    public Heart_struct_K3[] newArray(int size)  
    {  
        return new Heart_struct_K3[size];  
    }  
}
