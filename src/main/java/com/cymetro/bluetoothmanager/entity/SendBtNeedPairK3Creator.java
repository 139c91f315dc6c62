package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Send_Bt_NeedPair_T_K3 from a Parcel through its protected Parcel constructor.
 */
final class SendBtNeedPairK3Creator implements Parcelable.Creator<Send_Bt_NeedPair_T_K3> {
    @Override
    public Send_Bt_NeedPair_T_K3 createFromParcel(Parcel in) {
        return new Send_Bt_NeedPair_T_K3(in);
    }

    @Override
    public Send_Bt_NeedPair_T_K3[] newArray(int size) {
        return new Send_Bt_NeedPair_T_K3[size];
    }
}
