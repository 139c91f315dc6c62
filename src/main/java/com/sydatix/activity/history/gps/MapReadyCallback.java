/*
 * Runs when the sport map finishes loading. It zooms to the recorded points if the service is
 * already bound. If the map has no location yet, it starts a high-precision location request.
 */
package com.sydatix.activity.history.gps;

import com.sydatix.activity.history.gps.map.MapFactory;
import com.sydatix.activity.history.gps.map.MapAdapter;
import com.sydatix.activity.history.gps.map.location.LocationSource;

class MapReadyCallback implements MapAdapter.MapLoadedListener {
    final GpsSportFragment fragment;

    MapReadyCallback(GpsSportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapLoaded() {
        // GpsServiceConnection covers the opposite order, when the service binds after the map has
        // loaded.
        if (this.fragment.sportService != null) {
            this.fragment.mapController.zoomToPoints(this.fragment.sportService.getPoints(), true);
        }

        if (!this.fragment.mapFragment.getHasLocation()) {
            MapFactory.createPlayer(this.fragment.getActivity(), LocationSource.LocationPrecision.HEIGHT, new SaveLocationCallback(this)).start();
        }
    }
}
