/*
 * Supplies locations from Google Play services' fused location API. It also runs a
 * GpsSatelliteTracker for satellite counts. start connects the API client and begins tracking, and
 * onConnected then registers a LocationUpdateListener. That listener dispatches each location and
 * handles the restart-once flag. stop disconnects and stops tracking, while a suspended connection
 * is reconnected at once.
 */
package com.sydatix.activity.history.gps.map.location;

import android.content.Context;
import android.os.Bundle;

import com.sydatix.util.DebugLog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class GmsLocationProvider extends LocationSource.LocationSourceBase implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private final GoogleApiClient apiClient;
    private final LocationRequest locationRequest;
    private Context context;
    /**
     * Package-private so that LocationUpdateListener can read the used-satellite count for each
     * location.
     */
    final GpsSatelliteTracker satelliteTracker;

    public GmsLocationProvider(Context context, LocationSource.LocationPrecision precision, int interval, LocationListener listener) {
        super(listener);
        this.context = context;
        satelliteTracker = new GpsSatelliteTracker(context);
        apiClient = new GoogleApiClient.Builder(context, this, this)
                .addApi(LocationServices.API)
                .build();
        // Interval and fastest interval are equal, so updates are neither requested nor accepted
        // faster than the given milliseconds.
        locationRequest = LocationRequest.create()
                .setInterval(interval)
                .setFastestInterval(interval);
        // LOW requests low power; HEIGHT and any other value request high accuracy.
        switch (precision) {
            case LOW:
                locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
                break;
            case HEIGHT:
            default:
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                break;
        }
    }

    @Override
    public void start() {
        DebugLog.wGps("定位信息","开始定位");
        apiClient.connect();
        // Tracking starts with the connection, so satellite counts are reset and collected while
        // updates are pending.
        satelliteTracker.startTracking();
    }

    @Override
    public void stop() {
        DebugLog.wGps("定位信息","结束定位");
        apiClient.disconnect();
        satelliteTracker.stopTracking();
    }

    @Override
    public void restart() {
        // As in BaiduLocationProvider, LocationUpdateListener reads this flag and stops after the
        // first location.
        restartPending = true;
        start();
    }

    @Override
    public void onConnected(Bundle bundle) {
        DebugLog.pLife();
        DebugLog.wGps("定位信息","连接服务成功");
        // Updates can be requested only once the client is connected. A new listener is created on
        // every connection, including after a reconnect.
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, new LocationUpdateListener(this));
    }

    @Override
    public void onConnectionSuspended(int i) {
        DebugLog.pLife();
        // Reconnecting here leads to onConnected again, which re-requests updates.
        apiClient.connect();
        DebugLog.wGps("定位信息","连接Suspended");
    }

    /**
     * A failed connection is only logged: no retry is made and no listener is told.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        DebugLog.pLife();
        DebugLog.wGps("定位信息","连接失败");
    }
}
