/*
 * Reverse geocodes one point on a background thread with the platform Geocoder and hands the
 * outcome to a ResultCallback. doInBackground builds a Place from the first address found.
 * onPostExecute delivers it as a one-element list, and onCancelled delivers null.
 */
package com.sydatix.activity.history.gps.map.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.sydatix.App;
import com.sydatix.activity.history.gps.tool.Place;
import com.sydatix.activity.history.gps.tool.PointData;
import com.sydatix.util.DebugLog;
import com.cymetro.common.support.BackgroundTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeocodeAsyncTask extends BackgroundTask<Void, Void, Place> {

    private PointData point;
    private GeocodeProvider.ResultCallback callback;

    public GeocodeAsyncTask(PointData p, GeocodeProvider.ResultCallback callback) {
        this.point = p;
        this.callback = callback;
    }

    @Override
    protected Place doInBackground(Void... voids) {
        // A new Geocoder is built for each task, using the device's default locale for the
        // returned text.
        Geocoder geocoder = new Geocoder(App.getInstance2(), Locale.getDefault());
        try {
            // At most one address is asked for, so only the best match is used.
            List<Address> addresses = geocoder.getFromLocation(point.getLatitude(), point.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                int maxAddressLineIndex = address.getMaxAddressLineIndex();
                // getMaxAddressLineIndex is inclusive, hence the +1: a value of 2 gives an array
                // of three lines (indices 0, 1, 2). When an address has no lines, the platform
                // returns -1, which gives an empty array and an empty text.
                String[] addressSegments = new String[maxAddressLineIndex + 1];
                for (int i = 0; i < maxAddressLineIndex + 1; i++) {
                    addressSegments[i] = address.getAddressLine(i);
                }
                // The lines are joined with no separator, so lines "A" and "B" become "AB".
                String text = TextUtils.join("", addressSegments);
                Place place = new Place("", text, point.getLatitude(), point.getLongitude());
                place.setDetail(address);
                return place;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // When there is no address or an IOException is thrown, the task cancels itself and
        // returns null instead of a Place.
        cancel2(true);
        return null;
    }

    @Override
    protected void onPostExecute(Place place) {
        DebugLog.logInfo(place);
        ArrayList<Place> result = new ArrayList<>();
        result.add(place);
        // The callback always receives a list of exactly one element here.
        callback.onResult(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Callers must therefore handle a null list as well as a one-element list.
        callback.onResult(null);
    }

}
