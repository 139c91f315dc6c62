/*
 * Turns every Google Maps camera change into a MapAdapter.MapStatusListener notification. The
 * CameraPosition is dropped, so a listener that needs the new camera state has to read it from the
 * map itself.
 */
package com.sydatix.activity.history.gps.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

class GoogleCameraCallback implements GoogleMap.OnCameraChangeListener {
    final GoogleMapAdapter owner;
    final MapAdapter.MapStatusListener listener;

    GoogleCameraCallback(GoogleMapAdapter owner, MapAdapter.MapStatusListener mapStatusListener) {
        this.owner = owner;
        this.listener = mapStatusListener;
    }

    public void onCameraChange(CameraPosition cameraPosition) {
        this.listener.onMapStatusChanged();
    }
}
