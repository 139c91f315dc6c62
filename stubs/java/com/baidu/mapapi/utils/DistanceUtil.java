// Stand-in for the Baidu map SDK's com.baidu.mapapi.utils.DistanceUtil (no registry serves the SDK):
// the distance in metres on the WGS84 ellipsoid, as android.location.Location computes it.
package com.baidu.mapapi.utils;

import android.location.Location;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {
    public static double getDistance(LatLng p1, LatLng p2) {
        if (p1 == null || p2 == null) {
            return -1;
        }
        float[] result = new float[1];
        Location.distanceBetween(p1.latitude, p1.longitude, p2.latitude, p2.longitude, result);
        return result[0];
    }
}
