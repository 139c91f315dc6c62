/*
 * Geocoding callback for the debug fragment that writes the returned places to the info-level
 * debug log and does nothing else with them.
 */
package com.sydatix.activity.debug;

import com.sydatix.activity.history.gps.map.geocode.GeocodeProvider;
import com.sydatix.activity.history.gps.tool.Place;
import com.sydatix.util.DebugLog;

import java.util.List;

class PlaceCallback implements GeocodeProvider.ResultCallback {
    final DebugActivity.DebugFragment owner;

    PlaceCallback(DebugActivity.DebugFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(List<Place> results) {
        DebugLog.logInfo(results);
    }
}
