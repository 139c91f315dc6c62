/*
 * Defines the contract for turning a PointData into a list of Place results. A request is started
 * by geocode, and the returned Closeable ends or releases it. The implementations shown pass
 * either a one-element list or null to ResultCallback.
 */
package com.sydatix.activity.history.gps.map.geocode;

import com.sydatix.activity.history.gps.tool.Place;
import com.sydatix.activity.history.gps.tool.PointData;

import java.io.Closeable;
import java.util.List;

public interface GeocodeProvider {

    interface ResultCallback {
        void onResult(List<Place> places);
    }

    interface OnReadyCallback{
        void onReady();
    }

    Closeable geocode(PointData p, ResultCallback callback);

    abstract class GeocodeProviderBase implements GeocodeProvider{
        /**
         * Only PlacesGeocodeProvider invokes this, when its API client connects, and it skips the
         * call if the field is null.
         */
        protected OnReadyCallback readyCallback;
    }

}
