// Stand-in for Google Play services maps' com.google.android.gms.maps.model.Polyline: a shape on the
// map, kept with the options it was added with until the map is cleared.
package com.google.android.gms.maps.model;

public class Polyline {
    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public PolylineOptions getOptions() {
        return options;
    }
}
