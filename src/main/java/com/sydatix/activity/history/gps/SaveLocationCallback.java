/*
 * Handles a location fix requested by MapReadyCallback. It records the fix through the GPS proxy,
 * then posts it as message 7412365 so that GpsHandler moves the map camera to it.
 */
package com.sydatix.activity.history.gps;

import android.location.Location;

import com.sydatix.activity.history.gps.map.location.LocationSource;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;

class SaveLocationCallback implements LocationSource.LocationListener {
    final MapReadyCallback parent;

    SaveLocationCallback(MapReadyCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onLocation(Location location) {
        HistoryProxyRegistry.getGpsProxy().recordLocation("", 0, location, 0.0);
        this.parent.fragment.gpsListener.obtainMessage(7412365, location).sendToTarget();
    }
}
