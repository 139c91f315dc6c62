package com.sydatix.activity.history.gps.tool;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for PointData; it rebuilds instances through the protected Parcel constructor
 * and allocates typed arrays.
 */
final class PointDataCreator implements Parcelable.Creator<PointData> {
    public PointData readPointData(Parcel in) {
        return new PointData(in);
    }

    public PointData[] newPointDataArray(int size) {
        return new PointData[size];
    }

    @Override
    public PointData createFromParcel(Parcel source) {
        return readPointData(source);
    }

    @Override
    public PointData[] newArray(int size) {
        return newPointDataArray(size);
    }
}
