/*
 * Forwards the detail map's loaded callback to GpsDetailFragment.loadGpsPoints, so the saved track
 * is drawn once the map can take it.
 */
package com.sydatix.activity.history.gps;

import com.sydatix.activity.history.gps.map.MapAdapter;

class DetailMapLoadedListener implements MapAdapter.MapLoadedListener {
    final GpsDetailFragment fragment;

    DetailMapLoadedListener(GpsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapLoaded() {
        this.fragment.loadGpsPoints();
    }
}
