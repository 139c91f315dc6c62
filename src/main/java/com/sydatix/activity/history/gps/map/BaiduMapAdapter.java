/*
 * Implements MapAdapter on a Baidu MapView by turning each call into Baidu map operations. LatLong
 * values are converted with toBaiduLatLng, camera changes go through one helper that either
 * animates or jumps, and overlays are added straight to the BaiduMap. The constructor registers
 * the adapter as the map's loaded callback, so the inherited mapLoaded flag becomes true only
 * after Baidu reports the map loaded, and zoomToPoints does nothing before that. Resume, pause and
 * destroy are forwarded to the MapView.
 */
package com.sydatix.activity.history.gps.map;

import android.location.Location;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.sydatix.activity.history.gps.tool.LatLong;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaiduMapAdapter extends MapAdapter.AbstractMapAdapter implements BaiduMap.OnMapLoadedCallback {
    private MapView mapView;
    private BaiduMap baiduMap;

    public BaiduMapAdapter(MapView mapView) {
        this.mapView = mapView;
        this.baiduMap = mapView.getMap();
        // Registering here makes onMapLoaded below the only place that sets mapLoaded to true.
        baiduMap.setOnMapLoadedCallback(this);
    }

    @Override
    public void takeSnapshot(final MapAdapter.SnapshotListener callback) {
        // The Baidu callback only hands the bitmap on to the caller's listener, so the result
        // arrives asynchronously.
        baiduMap.snapshot(new BaiduSnapshotCallback(this, callback));
    }


    @Override
    public void updateLocation(Location location) {
        // A null location is ignored, so the last shown position stays in place.
        if (location != null) {
            // Accuracy and bearing from the Android fix become the accuracy circle and heading of
            // Baidu's my-location marker.
            com.baidu.mapapi.map.MyLocationData locationData = new com.baidu.mapapi.map.MyLocationData.Builder().latitude(location.getLatitude()).longitude(location.getLongitude()).accuracy
                    (location.getAccuracy()).direction(location.getBearing()).build();
            baiduMap.setMyLocationData(locationData);
        }
    }

    @Override
    public void setLocationEnabled(boolean enabled, boolean follow) {
        baiduMap.setMyLocationEnabled(enabled);
        // FOLLOWING keeps the camera centred on each new location, while NORMAL shows the marker
        // without moving the map. The true argument enables the direction display, and null keeps
        // Baidu's default marker icon.
        MyLocationConfiguration.LocationMode mode = follow ? MyLocationConfiguration.LocationMode.FOLLOWING : MyLocationConfiguration.LocationMode.NORMAL;
        MyLocationConfiguration configuration = new MyLocationConfiguration(mode, true, null);
        baiduMap.setMyLocationConfigeration(configuration);
    }

    @Override
    public void clear() {
        baiduMap.clear();
    }

    @Override
    public void setMapStatusListener(final MapAdapter.MapStatusListener listener) {
        // Passing null detaches any earlier listener. Otherwise each Baidu status change is
        // relayed through a BaiduMapStatusCallback wrapper.
        if (listener == null) {
            baiduMap.setOnMapStatusChangeListener(null);
        } else {
            baiduMap.setOnMapStatusChangeListener(new BaiduMapStatusCallback(this, listener));
        }

    }

    /**
     * Shared by moveCamera and fitBounds so that both treat the animate flag the same way.
     */
    private void moveMapStatus(MapStatusUpdate update, boolean animate) {
        if (animate) {
            baiduMap.animateMapStatus(update);
        } else {
            baiduMap.setMapStatus(update);
        }
    }

    @Override
    public void moveCamera(LatLong position, int zoom, boolean animate) {
        // Integer.MAX_VALUE is the sentinel zoomToPoints passes for a single point and means the
        // map's maximum zoom. Any other value is used directly as the zoom level, e.g. 15 becomes
        // 15f.
        float zoomLevel = zoom == Integer.MAX_VALUE ? baiduMap.getMaxZoomLevel() : zoom;
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(position.toBaiduLatLng(),
                zoomLevel);
        moveMapStatus(update, animate);
    }

    @Override
    public void fitBounds(List<? extends LatLong> points, boolean animate) {
        // The bounds grow to include every point; zoomToPoints reaches this only with two or more
        // points.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLong point : points) {
            builder.include(point.toBaiduLatLng());
        }

        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(builder.build());
        moveMapStatus(update, animate);
    }


    @Override
    public List<Object> addPolyline(List<? extends LatLong> points, int color, int lineWidth, int
            zIndex) {
        // Only one overlay is added, so the returned list always holds a single element however
        // many points are drawn.
        List<Object> objects = new ArrayList<Object>(points.size());
        List<com.baidu.mapapi.model.LatLng> baiduPoints = LatLong.toBaiduLatLngList(points);
        Overlay polyline = baiduMap.addOverlay(new PolylineOptions().points(baiduPoints).color(color).width
                (lineWidth).zIndex(zIndex));
        objects.add(polyline);
        return objects;
    }


    @Override
    public List<Object> addMaskPolygon(int fillColor, int zIndex) {
        List<Object> objects = new ArrayList<Object>();
        // One rectangle spanning the full latitude and longitude range covers the globe with the
        // fill colour.
        List<com.baidu.mapapi.model.LatLng> baiduPoints = Arrays.asList(new com.baidu.mapapi.model.LatLng(90, -180), new com.baidu.mapapi.model.LatLng(90, 180),
                new com.baidu.mapapi.model.LatLng(-90, 180), new com.baidu.mapapi.model.LatLng(-90, -180));


        Overlay polyline = baiduMap.addOverlay(new PolygonOptions().fillColor(fillColor).points(baiduPoints).zIndex(zIndex));
        objects.add(polyline);
        return objects;
    }

    @Override
    public Object addMarker(LatLong position, String title, float anchorX, float anchorY, int iconRes) {
        MarkerOptions markerOptions = new MarkerOptions().position(position.toBaiduLatLng()).anchor(anchorX, anchorY).title(title).icon(BitmapDescriptorFactory.fromResource
                (iconRes));
        // The created overlay is not kept, so callers receive null rather than a marker handle.
        baiduMap.addOverlay(markerOptions);
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
    }

    /**
     * Low-memory and save-state calls are accepted but not passed on to the Baidu view.
     */
    @Override
    public void onLowMemory() {
    }

    @Override
    public void onSaveState(Bundle outState) {
    }


    @Override
    public void onMapLoaded() {
        // The flag is set before notifying, so a listener that calls zoomToPoints from onMapLoaded
        // already sees the map as loaded.
        mapLoaded = true;
        if (loadedListener != null) {
            loadedListener.onMapLoaded();
        }
    }
}
