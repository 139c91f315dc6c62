// Stand-in for Google Play services maps' com.google.android.gms.maps.GoogleMap: keeps the markers,
// lines, polygons, camera and my-location state the app sets, and draws none of them. The map
// counts as loaded once its MapView is attached to a window; a snapshot is the view drawn to a
// bitmap.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    /**
     * Fixed at 21 here; in Play services the maximum depends on the map type and the place shown.
     */
    private static final float MAX_ZOOM = 21;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Object> shapes = new ArrayList<>();
    private CameraPosition camera;
    private boolean myLocationEnabled;
    private LocationSource locationSource;
    private OnMyLocationChangeListener myLocationListener;
    private OnCameraChangeListener cameraListener;
    private OnMapLoadedCallback loadedCallback;
    private boolean loaded;

    GoogleMap(MapView view, CameraPosition camera) {
        this.view = view;
        this.camera = camera != null ? camera : new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    }

    void onLoaded() {
        loaded = true;
        if (loadedCallback != null) {
            loadedCallback.onMapLoaded();
        }
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        this.loadedCallback = callback;
        if (loaded && callback != null) {
            callback.onMapLoaded();
        }
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public void clear() {
        shapes.clear();
    }

    public List<Object> getShapes() {
        return new ArrayList<>(shapes);
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * With a location source set, enabling my-location activates it, and its fixes reach the
     * my-location listener.
     */
    public void setMyLocationEnabled(boolean enabled) {
        // With no location source set, nothing supplies fixes in this stub, whereas Play services
        // falls back to its own location provider.
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                activateSource();
            } else {
                locationSource.deactivate();
            }
        }
    }

    public void setLocationSource(LocationSource source) {
        if (locationSource != null && myLocationEnabled) {
            locationSource.deactivate();
        }
        locationSource = source;
        if (source != null && myLocationEnabled) {
            activateSource();
        }
    }

    private void activateSource() {
        locationSource.activate(new LocationSource.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (myLocationListener != null) {
                    myLocationListener.onMyLocationChange(location);
                }
            }
        });
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        this.myLocationListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera, MAX_ZOOM);
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
        }
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps at once and reports the change before returning, with no animation as in Play
        // services.
        moveCamera(update);
    }

    /**
     * Draws the view to a bitmap and calls back before returning; Play services renders the map
     * and calls back later.
     */
    public void snapshot(SnapshotReadyCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        shapes.add(polygon);
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        shapes.add(polyline);
        return polyline;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        shapes.add(marker);
        return marker;
    }
}
