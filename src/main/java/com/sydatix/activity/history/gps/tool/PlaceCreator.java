package com.sydatix.activity.history.gps.tool;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for Place; it rebuilds instances through the protected Parcel constructor and
 * allocates typed arrays.
 */
final class PlaceCreator implements Parcelable.Creator<Place> {
    public Place readPlace(Parcel in) {
        return new Place(in);
    }

    public Place[] newPlaceArray(int size) {
        return new Place[size];
    }

    @Override
    public Place createFromParcel(Parcel source) {
        return readPlace(source);
    }

    @Override
    public Place[] newArray(int size) {
        return newPlaceArray(size);
    }
}
