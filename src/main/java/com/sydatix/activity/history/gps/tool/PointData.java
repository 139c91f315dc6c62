/*
 * Recorded track point: coordinates plus accuracy, speed and a segment number. The sport service
 * sets the segment to its pause count, so points between pauses share a segment. It parcels its
 * extra fields after LatLong's coordinates.
 */
package com.sydatix.activity.history.gps.tool;

import android.location.Location;
import android.os.Parcel;

public class PointData extends LatLong {
    private double accuracy;
    private double speed;
    private int segment;


    public PointData(double latitude, double longitude, double accuracy, double speed, int segment) {
        this(latitude, longitude);
        this.accuracy = accuracy;
        this.speed = speed;
        this.segment = segment;
    }


    /**
     * Leaves accuracy, speed and segment at 0.
     */
    public PointData(double latitude, double longitude) {
        super(latitude, longitude);
    }

    public PointData(Location l) {
        // The segment is fixed at 0, like GpsUtils.toPointData.
        this(l.getLatitude(), l.getLongitude(), l.getAccuracy(), l.getSpeed(), 0);
    }

    public double getSpeed() {
        return speed;
    }

    public int getSegment() {
        return segment;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor: parent coordinates, then accuracy, speed
        // and segment.
        super.writeToParcel(dest, flags);
        dest.writeDouble(this.accuracy);
        dest.writeDouble(this.speed);
        dest.writeInt(this.segment);
    }

    protected PointData(Parcel in) {
        super(in);
        this.accuracy = in.readDouble();
        this.speed = in.readDouble();
        this.segment = in.readInt();
    }

    public static final Creator<PointData> CREATOR = new PointDataCreator();
}
