// Stand-in for Google Play services maps' com.google.android.gms.maps.model.BitmapDescriptor: names
// the drawable a marker shows.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
