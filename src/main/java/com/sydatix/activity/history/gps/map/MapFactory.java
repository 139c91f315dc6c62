/*
 * Chooses between the Google and Baidu map providers and builds matching map views, adapters,
 * geocode providers and location sources. Every factory method calls getMapType again. That call
 * reads the stored preference, checks which provider classes are packaged, and initialises the
 * Baidu SDK each time Baidu is chosen. Any result other than MAP_TYPE_GOOGLE is treated as Baidu
 * by the factories.
 */
package com.sydatix.activity.history.gps.map;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.sydatix.App;
import com.sydatix.activity.history.gps.map.geocode.GeocodeProvider;
import com.sydatix.activity.history.gps.map.geocode.PlacesGeocodeProvider;
import com.sydatix.activity.history.gps.map.geocode.ReverseGeocodeProvider;
import com.sydatix.activity.history.gps.map.location.BaiduLocationProvider;
import com.sydatix.activity.history.gps.map.location.GmsLocationProvider;
import com.sydatix.activity.history.gps.map.location.LocationSource;
import com.sydatix.activity.history.gps.tool.GpsUtils;
import com.sydatix.util.SettingsStore;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class MapFactory {
    public static final int MAP_TYPE_AUTO = -1;
    public static final int MAP_TYPE_GOOGLE = 0;
    public static final int MAP_TYPE_BAIDU = 1;

    /**
     * Only stores the preference; the effective type is worked out again on every getMapType call.
     */
    public static void setMapType(int mapType) {
        SettingsStore.getInstance().setMapType(mapType);
    }

    public static int getMapType() {
        int type = SettingsStore.getInstance().getMapType();

        // AUTO and BAIDU fall through to the Google check when the Baidu class is missing. If
        // neither class is found the stored value is returned unchanged, e.g. AUTO stays -1, which
        // the factories then treat as Baidu. A stored GOOGLE never switches to Baidu.
        switch (type) {
            case MAP_TYPE_AUTO:
            case MAP_TYPE_BAIDU:
                if (GpsUtils.isClassPackaged("com.baidu.mapapi.map.BaiduMap")) {
                    SDKInitializer.initialize(App.getInstance());
                    type = MAP_TYPE_BAIDU;
                    break;
                }
            case MAP_TYPE_GOOGLE:
                if (GpsUtils.isClassPackaged("com.google.android.gms.maps.GoogleMapOptions")) {
                    type = MAP_TYPE_GOOGLE;
                }
                break;
        }
        return type;
    }

    public static MapAdapter createAdapter(View mapView) {
        // The view must come from createMapView under the same map type, since it is cast to that
        // provider's MapView.
        return getMapType() == MAP_TYPE_GOOGLE ? new GoogleMapAdapter((com.google.android.gms.maps.MapView) mapView) : new BaiduMapAdapter((MapView) mapView);
    }

    public static View createMapView(Activity context, double latitude, double longitude) {
        View mapView;
        if (getMapType() == MAP_TYPE_GOOGLE) {
            GoogleMapOptions options = new GoogleMapOptions();
            options.zoomControlsEnabled(false);
            // Both coordinates must be non-zero to set a starting camera, centred there at zoom 19
            // with no tilt or bearing. Otherwise the provider's default position is used.
            if (latitude != 0 && longitude != 0) {
                options.camera(new CameraPosition(new LatLng(latitude, longitude), 19, 0, 0));
            }
            mapView = new com.google.android.gms.maps.MapView(context, options);
        } else {
            BaiduMapOptions options = new BaiduMapOptions();
            options.zoomControlsEnabled(false);
            if (latitude != 0 && longitude != 0) {
                options.mapStatus(new MapStatus.Builder().target(new com.baidu.mapapi.model.LatLng(latitude, longitude)).zoom(19).build());
            }
            mapView = new MapView(context, options);
        }

        return mapView;
    }

    public static GeocodeProvider createRenderer() {
        return getMapType() == MAP_TYPE_GOOGLE ? new PlacesGeocodeProvider() : new ReverseGeocodeProvider();

    }

    public static LocationSource createPlayer(Context context,
                                                LocationSource.LocationPrecision precision, LocationSource.LocationListener callback) {
        // Uses an update interval of 5000 when the caller gives none.
        return createPlayer(context, precision, 5000, callback);
    }

    public static LocationSource createPlayer(Context context,
                                                LocationSource.LocationPrecision precision, int interval, LocationSource.LocationListener callback) {
        return (getMapType() == MAP_TYPE_GOOGLE) ? new GmsLocationProvider(context,
                precision, interval, callback) : new BaiduLocationProvider(
                context, precision, interval, callback);
    }
}
