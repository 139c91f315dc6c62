package com.cymetro.bluetoothmanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Mix_sport_Struct from a Parcel through its protected Parcel constructor.
 */
final class MixSportStructCreator implements Parcelable.Creator<Mix_sport_Struct> {
    @Override
    public Mix_sport_Struct createFromParcel(Parcel in) {
        return new Mix_sport_Struct(in);
    }

    @Override
    public Mix_sport_Struct[] newArray(int size) {
        return new Mix_sport_Struct[size];
    }
}
