/*
 * Counts the GPS satellites the platform reports, and how many of them are used in the current
 * fix. It listens to GpsStatus events between startTracking and stopTracking. Satellite status
 * events refresh the counts at most once per second, and GmsLocationProvider reads the used count
 * through getUsedSatelliteCount.
 */
package com.sydatix.activity.history.gps.map.location;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.text.format.DateUtils;

public class GpsSatelliteTracker implements GpsStatus.Listener {
    /**
     * Starting at 0 means the first status event always passes the one-second check.
     */
    private long lastUpdateMillis = 0;
    private int usedCount = 0;
    private int totalCount = 0;
    private final LocationManager locationManager;

    public GpsSatelliteTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void startTracking() {
        locationManager.addGpsStatusListener(this);
        // Counts are cleared on start so values from an earlier session are not reported.
        // lastUpdateMillis is kept, so an event within a second of the last refresh is still
        // skipped.
        usedCount = 0;
        totalCount = 0;
    }

    public void stopTracking() {
        locationManager.removeGpsStatusListener(this);
    }

    @Override
    public void onGpsStatusChanged(int i) {
        // Only satellite status events change the counts; start, stop, first-fix and unknown
        // events are ignored.
        switch (i) {
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                updateSatellites();
                break;
            case GpsStatus.GPS_EVENT_STARTED:
            case GpsStatus.GPS_EVENT_STOPPED:
            case GpsStatus.GPS_EVENT_FIRST_FIX:
            default:
                break;
        }
    }

    private void updateSatellites() {
        long currentTime = System.currentTimeMillis();
        // Events are throttled to one refresh per second. With the last refresh at 1000 ms, an
        // event at 1500 ms is skipped (500 < 1000) and one at 2100 ms refreshes.
        if (currentTime - lastUpdateMillis < DateUtils.SECOND_IN_MILLIS) {
            return;
        } else {
            lastUpdateMillis = System.currentTimeMillis();
        }
        int used = 0, total = 0;
        // Passing null makes the platform allocate a new GpsStatus for each refresh.
        GpsStatus gpsStatus = locationManager.getGpsStatus(null);
        for (GpsSatellite satellite : gpsStatus.getSatellites()) {
            total++;
            if (satellite.usedInFix()) {
                used++;
            }
        }

        // Both counts are replaced together, after the loop, from the local tallies.
        usedCount = used;
        totalCount = total;
    }

    public int getUsedSatelliteCount() {
        return usedCount;
    }
}
