// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.geocode.GeoCoder (no registry serves
// the SDK): reverse lookups go through android.location.Geocoder on a worker thread, and the
// result comes back on the main thread as the SDK delivers it.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        final Context context = SDKInitializer.getContext();
        if (option == null || option.location == null || context == null) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                result.location = option.location;
                try {
                    // The point goes to the platform Geocoder as given, with no conversion from
                    // the SDK's coordinate systems, so a bd09ll or gcj02 point is looked up
                    // slightly off its true place.
                    List<Address> list = new Geocoder(context).getFromLocation(
                            option.location.latitude, option.location.longitude, 1);
                    if (list == null || list.isEmpty()) {
                        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                    } else {
                        Address a = list.get(0);
                        result.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : a.getLocality();
                        result.addressDetail.province = a.getAdminArea();
                        result.addressDetail.city = a.getLocality();
                        result.addressDetail.district = a.getSubLocality();
                        result.addressDetail.street = a.getThoroughfare();
                        result.addressDetail.streetNumber = a.getSubThoroughfare();
                    }
                } catch (IOException | IllegalArgumentException e) {
                    result.error = SearchResult.ERRORNO.NETWORK_ERROR;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && listener != null) {
                            listener.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
            }
        }, "GeoCoder").start();
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
