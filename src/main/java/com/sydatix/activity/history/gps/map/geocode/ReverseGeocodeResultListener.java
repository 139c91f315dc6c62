/*
 * Receives Baidu reverse geocode results for one request and converts a successful one into a
 * single Place. The Place carries an android.location.Address filled from Baidu's address
 * components. It reports null on failure, and in every case it destroys the coder afterwards, so
 * each coder serves exactly one answer.
 */
package com.sydatix.activity.history.gps.map.geocode;

import android.location.Address;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.sydatix.activity.history.gps.tool.Place;

import java.util.ArrayList;
import java.util.Locale;

class ReverseGeocodeResultListener implements OnGetGeoCoderResultListener {

    final ReverseGeocodeProvider provider;
    final GeocodeProvider.ResultCallback callback;
    final GeoCoder coder;

    /**
     * The coder is passed in so that this listener, not the provider, ends the coder's life once a
     * result arrives.
     */
    ReverseGeocodeResultListener(ReverseGeocodeProvider provider, GeocodeProvider.ResultCallback callback,
                                 GeoCoder coder) {
        this.provider = provider;
        this.callback = callback;
        this.coder = coder;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A result counts as successful only when it is non-null and its error is NO_ERROR. A null
        // result, or any other error code, falls through to the null callback.
        if (reverseGeoCodeResult != null  && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // The coordinates come from Baidu's result location rather than from the requested
            // point.
            Place place = new Place("", reverseGeoCodeResult.getAddress(),
                    reverseGeoCodeResult.getLocation().latitude,
                    reverseGeoCodeResult.getLocation().longitude);
            ReverseGeoCodeResult.AddressComponent component = reverseGeoCodeResult.getAddressDetail();
            // The Baidu components are mapped onto Address fields: province to admin area, city to
            // locality, district to sub-locality, street to thoroughfare, and street number to
            // sub-thoroughfare.
            Address address = new Address(Locale.getDefault());
            address.setAdminArea(component.province);
            address.setLocality(component.city);
            address.setSubLocality(component.district);
            address.setThoroughfare(component.street);
            address.setSubThoroughfare(component.streetNumber);
            place.setDetail(address);
            ArrayList<Place> result = new ArrayList<>();
            result.add(place);
            callback.onResult(result);
        } else {
            callback.onResult(null);
        }
        // Destroying the coder after either branch frees it once the single answer has been
        // delivered.
        coder.destroy();
    }
}
