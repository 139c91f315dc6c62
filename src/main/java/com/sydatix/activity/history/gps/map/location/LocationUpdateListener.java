/*
 * Receives fused location updates for a GmsLocationProvider and forwards them through the owner's
 * dispatchLocation. It stops the owner after the first location when a restart is pending.
 */
package com.sydatix.activity.history.gps.map.location;

import android.location.Location;

import com.sydatix.util.DebugLog;

class LocationUpdateListener implements com.google.android.gms.location.LocationListener {

    final GmsLocationProvider owner;

    LocationUpdateListener(GmsLocationProvider owner) {
        this.owner = owner;
    }

    @Override
    public void onLocationChanged(Location location) {
        DebugLog.wGps("定位信息","位置:"+location);
        // Null locations are ignored and leave the restart flag set.
        if (location != null) {
            if (owner.restartPending) {
                owner.restartPending = false;
                owner.stop();
            }
            // "isGps" is true when accuracy is under 20 m or any satellite is used. At 12 m it is
            // true; at 35 m with no used satellites it is false. A location without accuracy
            // reports 0, so it also counts as true.
            owner.dispatchLocation(location, owner.satelliteTracker.getUsedSatelliteCount(),
                    location.getAccuracy() < 20 || owner.satelliteTracker.getUsedSatelliteCount() > 0);
        }
    }
}
