package com.sydatix.activity.history.gps.tool;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for LatLong; it rebuilds instances through the protected Parcel constructor
 * and allocates typed arrays.
 */
final class LatLongCreator implements Parcelable.Creator<LatLong> {
    public LatLong readLatLong(Parcel in) {
        return new LatLong(in);
    }

    public LatLong[] newLatLongArray(int size) {
        return new LatLong[size];
    }

    @Override
    public LatLong createFromParcel(Parcel source) {
        return readLatLong(source);
    }

    @Override
    public LatLong[] newArray(int size) {
        return newLatLongArray(size);
    }
}
