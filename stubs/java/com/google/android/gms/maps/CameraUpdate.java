// Stand-in for Google Play services maps' com.google.android.gms.maps.CameraUpdate: a camera move,
// applied to the current position by GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdate {
    final LatLng target;
    final Float zoom;
    final LatLngBounds bounds;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    CameraPosition applyTo(CameraPosition current, float maxZoom) {
        if (bounds == null) {
            return new CameraPosition(target, zoom != null ? zoom : current.zoom, current.tilt, current.bearing);
        }
        // The widest span in degrees halves with each zoom level; 360 degrees is level 0.
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                bounds.northeast.longitude - bounds.southwest.longitude);
        float z = span <= 0 ? maxZoom : (float) Math.min(maxZoom, Math.log(360 / span) / Math.log(2));
        return new CameraPosition(bounds.getCenter(), z, current.tilt, current.bearing);
    }
}
