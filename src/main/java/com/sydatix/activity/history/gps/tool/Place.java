/*
 * Named location with a free-form address and an optional Android Address. It extends LatLong and
 * adds these fields to the same parcel layout.
 */
package com.sydatix.activity.history.gps.tool;

import android.location.Address;
import android.os.Parcel;

public class Place extends LatLong {
    public String name;
    public String address;
    private Address detail;

    public Place(String name, String address, double latitude, double longitude) {
        super(latitude, longitude);
        this.name = name;
        this.address = address;
    }

    public Address getDetail() {
        return detail;
    }

    public void setDetail(Address detail) {
        this.detail = detail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    @Override
    public String toString() {
        return "Place{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", lat=" + latitude +
                ", lng=" + longitude +
                ", detail=" + detail +
                '}';
    }


    /**
     * Writes the name, address and detail after the parent's coordinates; the Parcel constructor
     * reads them in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeParcelable(this.detail, 0);
    }

    protected Place(Parcel in) {
        super(in);
        this.name = in.readString();
        this.address = in.readString();
        // Address's class loader is needed to rebuild the nested Parcelable.
        this.detail = in.readParcelable(Address.class.getClassLoader());
    }

    public static final Creator<Place> CREATOR = new PlaceCreator();
}
