// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (no registry serves the
// SDK): fixes come from the platform LocationManager (GPS for high accuracy, else the network
// provider) every scanSpan ms, on the main thread, and reach each registered listener as a
// BDLocation.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                    ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
            int satellites = location.getExtras() != null ? location.getExtras().getInt("satellites") : 0;
            BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude(),
                    location.getAccuracy(), location.getBearing(), location.getSpeed() * 3.6f, type, satellites);
            for (BDLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(fix);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    @SuppressWarnings("MissingPermission")
    public void start() {
        if (started) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Hight_Accuracy and Device_Sensors both map to the GPS provider here, so Hight_Accuracy
        // gets no network fixes, unlike the SDK, which mixes GPS and network positioning in that
        // mode.
        String provider = option.locationMode == LocationClientOption.LocationMode.Battery_Saving
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        try {
            // A scanSpan of 0 or below asks for continuous updates with no minimum interval,
            // whereas the SDK locates only once when the span is under 1000 ms.
            manager.requestLocationUpdates(provider, Math.max(0, option.scanSpan), 0, platformListener,
                    Looper.getMainLooper());
            started = true;
        } catch (SecurityException | IllegalArgumentException e) {
            started = false;
        }
    }

    public void stop() {
        if (started) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(platformListener);
            started = false;
        }
    }
}
