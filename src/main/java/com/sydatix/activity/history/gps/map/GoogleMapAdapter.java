/*
 * Implements MapAdapter on a Google MapView, whose GoogleMap arrives asynchronously. The
 * constructor requests the map, and until onMapReady stores it, drawing, clearing and listener
 * calls return empty results or do nothing. Location settings are kept in fields, so calls made
 * before the map is ready are applied in onMapReady. The adapter registers itself as the map's
 * LocationSource, so fixes pushed through updateLocation drive the my-location dot. Camera moves
 * also wait for the map-loaded callback, which sets the inherited mapLoaded flag. Create, resume,
 * pause, destroy, low-memory and save-state calls are all forwarded to the MapView.
 */
package com.sydatix.activity.history.gps.map;

import android.location.Location;
import android.os.Bundle;

import com.cymetro.common.util.DensityUtil;
import com.sydatix.activity.history.gps.tool.LatLong;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.sydatix.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class GoogleMapAdapter extends MapAdapter.AbstractMapAdapter implements GoogleMap.OnMapLoadedCallback,
		GoogleMap.OnMyLocationChangeListener, LocationSource, OnMapReadyCallback {

	@Override
	public List<Object> addMaskPolygon(int fillColor, int zIndex) {
		List<Object> objects = new ArrayList<Object>();

		// Before the map is ready the list comes back empty.
		if (googleMap != null) {
			// the globe is covered by bands of 120 degrees longitude each
			double delta = 120;
			// count is ceil(360/120) = 3, giving bands from -180 to -60, -60 to 60 and 60 to 180.
			// Each band is narrower than 180 degrees of longitude, and latitude stops at ±89.99999
			// rather than at the poles.
			int count = (int) Math.ceil(360 / delta);
			double topLeftLongitude = -180;
			double bottomLeftLongitude = -180;
			double max = 89.99999;
			for (int i = 0; i < count; i++, topLeftLongitude += delta, bottomLeftLongitude += delta) {
				// Corners run top-left, top-right, bottom-right, bottom-left. A stroke width and
				// colour of zero leave no outline between adjacent bands.
				PolygonOptions options = new PolygonOptions().add(new LatLng(max, topLeftLongitude), new LatLng(max, topLeftLongitude + delta),
						new LatLng(-max, bottomLeftLongitude + delta), new LatLng(-max, bottomLeftLongitude)).fillColor(fillColor).zIndex((float) zIndex).strokeWidth(0f).strokeColor(0);
				objects.add(googleMap.addPolygon(options));
			}
		}
		return objects;
	}

	private GoogleMap googleMap;
	private LocationSource.OnLocationChangedListener locationSource;

	/**
	 * Kept so that switching follow mode on can recentre on the latest fix without waiting for a
	 * new one.
	 */
	private Location lastLocation;
	/**
	 * Both location flags default to true and are applied by onMapReady, so settings chosen before
	 * the map exists are not lost.
	 */
	private boolean followLocation = true;
	private boolean locationEnabled = true;
	private MapView mapView;


	public GoogleMapAdapter(MapView mapView) {
		this.mapView = mapView;
		// onMapReady receives the GoogleMap later; googleMap stays null until then.
		this.mapView.getMapAsync(this);
	}

    @Override
    public void onSaveState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    @Override
	public void takeSnapshot(final SnapshotListener callback) {
		// Requires onMapReady to have already supplied googleMap.
		googleMap.snapshot(new GoogleSnapshotCallback(this, callback));
	}

	@Override
	public void updateLocation(Location location) {
		// Null is ignored, which lets applyLocationSettings pass a lastLocation that is still
		// null.
		if (location != null) {
			lastLocation = location;
			if (locationSource != null) {
				// locationSource is the listener Google Maps handed over in activate; passing it
				// the fix moves the my-location dot.
				locationSource.onLocationChanged(location);
			}
			// While following, every fix animates the camera to the new position at the current
			// zoom.
			if (googleMap != null && followLocation) {
				CameraUpdate update = CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
				googleMap.animateCamera(update);
			}
		}
	}

	@Override
	public void setLocationEnabled(boolean enabled, boolean follow) {
		locationEnabled = enabled;
		followLocation = follow;

		// Without a map the values are only stored, and onMapReady applies them later.
		if (googleMap != null) {
			applyLocationSettings(enabled, follow);
		}
	}

	private void applyLocationSettings(boolean enabled, boolean follow) {
		// setMyLocationEnabled is called only when the state actually changes. Once location
		// display is on, this adapter is hooked up as source and listener and the default location
		// button is hidden.
		if (enabled != googleMap.isMyLocationEnabled()) {
			googleMap.setMyLocationEnabled(enabled);
			if (googleMap.isMyLocationEnabled()) {
				googleMap.setLocationSource(this);
				googleMap.setOnMyLocationChangeListener(this);
				googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			}
		}
		// Replaying lastLocation moves the camera to the last known fix as soon as following is
		// switched on.
		if (follow) {
			updateLocation(lastLocation);
		}
	}

	@Override
	public void clear() {
		if (googleMap != null) {
			googleMap.clear();
		}
	}

	@Override
	public void setMapStatusListener(final MapStatusListener listener) {
		// Before onMapReady the listener is not stored, so a listener set that early never fires
		// unless it is set again.
		if (googleMap != null) {
			if (listener == null) {
				googleMap.setOnCameraChangeListener(null);
			} else {
				googleMap.setOnCameraChangeListener(new GoogleCameraCallback(this, listener));
			}
		}
	}

	@Override
	public void moveCamera(LatLong position, int zoom, boolean animate) {
		// Integer.MAX_VALUE, as passed by zoomToPoints for a single point, selects the map's
		// maximum zoom. Reading it needs googleMap to be set.
		float zoomLevel = zoom == Integer.MAX_VALUE ? googleMap.getMaxZoomLevel() : zoom;

		CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(position.getLatitude(), position.getLongitude()), zoomLevel);
		moveMap(update, animate);
	}

	@Override
	public void fitBounds(List<? extends LatLong> points, boolean animate) {
		LatLngBounds.Builder builder = LatLngBounds.builder();
		for (LatLong point : points) {
			builder.include(point.toGoogleLatLng());
		}

		// 50 dp of padding, converted to pixels, keeps the outermost points away from the view
		// edge.
		CameraUpdate update = CameraUpdateFactory.newLatLngBounds(builder.build(), DensityUtil.dipToPx(50));
		moveMap(update, animate);
	}

	private void moveMap(CameraUpdate update, boolean animate) {
		// Updates requested before the map is both ready and loaded are dropped, not queued.
		if (googleMap != null && isMapLoaded()) {
			if (animate) {
				googleMap.animateCamera(update);
			} else {
				googleMap.moveCamera(update);
			}
		}
	}

	@Override
	public List<Object> addPolyline(List<? extends LatLong> points, int color, int lineWidth, int zIndex) {
		List<Object> objects = new ArrayList<Object>();
		if (googleMap != null) {
			List<LatLng> googlePoints = LatLong.toGoogleLatLngList(points);
			// The integer width becomes the float width Google Maps expects. The returned list
			// holds one polyline.
			PolylineOptions options = new PolylineOptions().addAll(googlePoints).color(color).width((float) lineWidth).zIndex(zIndex);
			objects.add(googleMap.addPolyline(options));
		}
		return objects;
	}


	@Override
	public Object addMarker(LatLong position, String title, float anchorX, float anchorY, int iconRes) {
		// Returns the Google Marker so callers can keep it, or null before the map is ready.
		if (googleMap != null) {
			MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(position.getLatitude(), position.getLongitude())).title(title).anchor(anchorX, anchorY).icon(BitmapDescriptorFactory.fromResource(iconRes));
			return googleMap.addMarker(markerOptions);
		}
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mapView.onCreate(savedInstanceState);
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

	@Override
	public void onLowMemory() {
		mapView.onLowMemory();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;
		try {
			// A failure here is printed, and setup continues with the loaded callback and location
			// settings.
			MapsInitializer.initialize(mapView.getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		googleMap.setOnMapLoadedCallback(this);


		// Applies settings stored by setLocationEnabled calls made before the map existed.
		applyLocationSettings(locationEnabled, followLocation);
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener locationSource) {
		// Google Maps calls this after setLocationSource(this). The stored listener then receives
		// every fix passed to updateLocation.
		this.locationSource = locationSource;
		DebugLog.pLife();
	}

	@Override
	public void deactivate() {
		DebugLog.pLife();
	}

	@Override
	public void onMyLocationChange(Location location) {
		DebugLog.pLife();
	}

	@Override
	public void onMapLoaded() {
		// The flag is set before notifying, so a listener can move the camera through moveMap
		// straight away.
		mapLoaded = true;

		if (loadedListener != null) {
			loadedListener.onMapLoaded();
		}
	}

}
