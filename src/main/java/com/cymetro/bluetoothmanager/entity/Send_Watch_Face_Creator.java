/*
 * Parcelable.Creator for Send_Watch_Face_And_Notification_Set_K3 that rebuilds an instance from a
 * Parcel through its protected constructor and allocates typed arrays.
 */
package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class Send_Watch_Face_Creator implements Parcelable.Creator<Send_Watch_Face_And_Notification_Set_K3> {
    @Override
    public Send_Watch_Face_And_Notification_Set_K3 createFromParcel(Parcel in) {
        return new Send_Watch_Face_And_Notification_Set_K3(in);
    }

    @Override
    public Send_Watch_Face_And_Notification_Set_K3[] newArray(int size) {
        return new Send_Watch_Face_And_Notification_Set_K3[size];
    }
}
