// Stand-in for Google Play services maps' com.google.android.gms.maps.model.Marker: a shape on the
// map, kept with the options it was added with until the map is cleared.
package com.google.android.gms.maps.model;

public class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public MarkerOptions getOptions() {
        return options;
    }
}
