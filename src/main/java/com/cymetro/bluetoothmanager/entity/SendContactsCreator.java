/*
 * Parcelable.Creator that rebuilds Send_contacts objects from a Parcel through their Parcel
 * constructor and allocates arrays of them.
 */
package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class SendContactsCreator implements Parcelable.Creator  
{  
    public Send_contacts createFromParcel(Parcel in)  
    {  
        return new Send_contacts(in);  
    }  
   
    public Send_contacts[] newArray(int size)  
    {  
        return new Send_contacts[size];  
    }  
}
