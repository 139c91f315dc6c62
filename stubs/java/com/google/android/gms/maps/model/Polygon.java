// Stand-in for Google Play services maps' com.google.android.gms.maps.model.Polygon: a shape on the
// map, kept with the options it was added with until the map is cleared.
package com.google.android.gms.maps.model;

public class Polygon {
    private final PolygonOptions options;

    public Polygon(PolygonOptions options) {
        this.options = options;
    }

    public PolygonOptions getOptions() {
        return options;
    }
}
