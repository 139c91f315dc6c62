// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdate (no registry serves the
// SDK): a camera move, applied to the current status by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    MapStatus applyTo(MapStatus current, float maxZoom) {
        if (bounds == null) {
            return new MapStatus(target, zoom);
        }
        // Widest span in degrees halves with each zoom level; 360 degrees is level 0.
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                bounds.northeast.longitude - bounds.southwest.longitude);
        float z = span <= 0 ? maxZoom : (float) Math.min(maxZoom, Math.log(360 / span) / Math.log(2));
        return new MapStatus(bounds.getCenter(), z);
    }
}
