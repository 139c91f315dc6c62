/*
 * Defines a location source that can be started, stopped or restarted for a single fix, and that
 * reports locations to a LocationListener. LocationSourceBase holds the listener and the
 * restartPending flag that subclasses check on each location. Its dispatchLocation tags each
 * location with satellite extras before handing it on.
 */
package com.sydatix.activity.history.gps.map.location;

import android.location.Location;
import android.os.Bundle;

public interface LocationSource {

    enum LocationPrecision {
        /**
         * The name HEIGHT is used as the high-accuracy counterpart of LOW.
         */
        HEIGHT,
        LOW
    }

    interface LocationListener {
        void onLocation(Location location);
    }

    void start();

    void stop();

    // Starts updates; the next received location stops them again.
    void restart();

    double distanceBetween(Location loc1, Location loc2);

    abstract class LocationSourceBase implements LocationSource {
        protected LocationListener listener;
        /**
         * Set by restart and cleared by the first location that arrives afterwards, which also
         * stops the source.
         */
        protected boolean restartPending = false;

        public LocationSourceBase(LocationListener listener) {
            setListener(listener);
        }

        public void setListener(LocationListener listener) {
            this.listener = listener;
        }

        protected void dispatchLocation(Location location, int satelliteNumber, boolean hasAccuracy) {
            // With no listener set, the location is dropped and its extras are left unchanged.
            if (listener != null) {
                Bundle extras = new Bundle();
                extras.putInt("gpsNum", satelliteNumber);
                extras.putBoolean("isGps", hasAccuracy);
                // setExtras replaces any extras the location already had with just "gpsNum" and
                // "isGps".
                location.setExtras(extras);
                listener.onLocation(location);
            }
        }

        @Override
        public double distanceBetween(Location loc1, Location loc2) {
            // The default measures with the platform's Location.distanceTo. BaiduLocationProvider
            // overrides it.
            return loc1.distanceTo(loc2);
        }
    }
}
