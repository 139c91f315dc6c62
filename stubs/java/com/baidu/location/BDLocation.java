// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (no registry serves the SDK):
// one fix. The stand-in reports the platform's WGS84 coordinates as they come.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float direction;
    private final float speed;
    private final int locType;
    private final int satelliteNumber;

    public BDLocation(double latitude, double longitude, float radius, float direction, float speed,
                      int locType, int satelliteNumber) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.direction = direction;
        this.speed = speed;
        this.locType = locType;
        this.satelliteNumber = satelliteNumber;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    /**
     * km/h, as the SDK reports it.
     */
    public float getSpeed() {
        return speed;
    }

    public int getLocType() {
        return locType;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }
}
