/*
 * Adapts Google Maps' snapshot-ready callback to MapAdapter.SnapshotListener. It passes the
 * captured bitmap unchanged to the listener given to GoogleMapAdapter.takeSnapshot.
 */
package com.sydatix.activity.history.gps.map;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;

class GoogleSnapshotCallback implements GoogleMap.SnapshotReadyCallback {
    final GoogleMapAdapter owner;
    final MapAdapter.SnapshotListener callback;

    GoogleSnapshotCallback(GoogleMapAdapter owner, MapAdapter.SnapshotListener snapshotListener) {
        this.owner = owner;
        this.callback = snapshotListener;
    }

    public void onSnapshotReady(Bitmap bitmap) {
        this.callback.onSnapshotReady(bitmap);
    }
}
