/*
 * Provides geocoding for points through the platform Geocoder, while also owning a Google Play
 * services client for the Places APIs. The client's connection callbacks only drive the optional
 * ready notification. Each geocode call starts its own GeocodeAsyncTask and returns a handle that
 * cancels it.
 */
package com.sydatix.activity.history.gps.map.geocode;

import android.os.Bundle;

import com.sydatix.App;
import com.sydatix.activity.history.gps.tool.Place;
import com.sydatix.activity.history.gps.tool.PointData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;
import com.cymetro.common.support.BackgroundTask;

import java.io.Closeable;

public class PlacesGeocodeProvider extends GeocodeProvider.GeocodeProviderBase implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    GoogleApiClient apiClient;

    public PlacesGeocodeProvider() {
        // The provider registers itself as both the connection listener and the failure listener.
        apiClient = new GoogleApiClient.Builder(App.getInstance2(), this, this)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .build();
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (readyCallback != null) {
            readyCallback.onReady();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public Closeable geocode(PointData p, ResultCallback callback) {
        // The lookup does not go through apiClient: the task reverse geocodes with the platform
        // Geocoder. Each call gets an independent task.
        BackgroundTask<Void, Void, Place> task = new GeocodeAsyncTask(p, callback).execute2();
        return new AsyncGeocodeTaskHandle(this, task);
    }
}
