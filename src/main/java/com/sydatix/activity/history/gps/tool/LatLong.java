/*
 * Parcelable latitude and longitude pair that Place and PointData extend. It converts single
 * points and whole lists to Baidu and Google map coordinates. Its parcel layout writes latitude,
 * then longitude, and subclasses append their fields after these two.
 */
package com.sydatix.activity.history.gps.tool;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LatLong implements Parcelable {

    protected double latitude;


    protected double longitude;

    /**
     * Conversion keeps list order and size; each element becomes a new map coordinate.
     */
    public static List<LatLng> toBaiduLatLngList(List<? extends LatLong> l) {
        List<LatLng> result = new ArrayList<>();
        for (LatLong lld : l) {
            result.add(lld.toBaiduLatLng());
        }
        return result;
    }

    public static List<com.google.android.gms.maps.model.LatLng> toGoogleLatLngList(List<? extends LatLong> l) {
        List<com.google.android.gms.maps.model.LatLng> result = new ArrayList<>();
        for (LatLong lld : l) {
            result.add(lld.toGoogleLatLng());
        }
        return result;
    }

    public LatLng toBaiduLatLng() {
        return new LatLng(latitude, longitude);
    }

    public com.google.android.gms.maps.model.LatLng toGoogleLatLng() {
        return new com.google.android.gms.maps.model.LatLng(latitude, longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public LatLong(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a PointData never equals a plain LatLong with the
        // same coordinates.
        if (o == null || getClass() != o.getClass()) return false;

        LatLong latLng = (LatLong) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching the
        // bit-based hashCode.
        if (Double.compare(latLng.latitude, latitude) != 0) return false;
        if (Double.compare(latLng.longitude, longitude) != 0) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(latitude);
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "LatLng{" +
                "lat=" + latitude +
                ", lng=" + longitude +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in the Parcel constructor must stay latitude then longitude, or
        // subclasses read shifted fields.
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    protected LatLong(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    public static final Creator<LatLong> CREATOR = new LatLongCreator();
}
