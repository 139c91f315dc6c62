/*
 * Lets Android's Parcel machinery rebuild a Send_Alarm_Info_Struct_K3: createFromParcel hands the
 * Parcel to that class's own constructor, and newArray sizes typed arrays.
 */
package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Send_Alarm_Info_Struct_K3 from a Parcel through its protected Parcel constructor.
 */
final class SendAlarmInfoK3Creator implements Parcelable.Creator<Send_Alarm_Info_Struct_K3> {
    @Override
    public Send_Alarm_Info_Struct_K3 createFromParcel(Parcel in) {
        return new Send_Alarm_Info_Struct_K3(in);
    }

    @Override
    public Send_Alarm_Info_Struct_K3[] newArray(int size) {
        return new Send_Alarm_Info_Struct_K3[size];
    }
}
