// Stand-in for Google Play services maps' com.google.android.gms.maps.model.LatLng (the served
// play-services-maps AAR pulls androidx next to support 28; see README).
package com.google.android.gms.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
