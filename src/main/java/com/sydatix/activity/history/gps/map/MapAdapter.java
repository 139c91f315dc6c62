/*
 * Declares the provider-neutral map operations and supplies AbstractMapAdapter, which holds the
 * map-loaded flag and loaded listener shared by the Google and Baidu adapters. Each subclass sets
 * mapLoaded from its provider's loaded callback, and zoomToPoints decides between moveCamera and
 * fitBounds from the number of points.
 */
package com.sydatix.activity.history.gps.map;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;

import com.sydatix.activity.history.gps.tool.LatLong;

import java.util.List;

public interface MapAdapter {

	abstract public class AbstractMapAdapter implements MapAdapter {

		protected MapLoadedListener loadedListener;
		/**
		 * Stays false until the subclass's onMapLoaded runs, and is never reset.
		 */
		protected boolean mapLoaded = false;


		@Override
		public void setMapLoadedListener(MapLoadedListener listener) {
			this.loadedListener = listener;
		}

		@Override
		public boolean isMapLoaded() {
			return mapLoaded;
		}

		@Override
		public void zoomToPoints(List<? extends LatLong> points, boolean animate) {
			// Calls made before the map loads are ignored. An empty list does nothing, and a
			// single point is shown at maximum zoom through the Integer.MAX_VALUE sentinel. Two or
			// more points are fitted into view.
			if (this.isMapLoaded()) {
				switch (points.size()) {
					case 0:
						break;
					case 1:
						moveCamera(points.get(0), Integer.MAX_VALUE, animate);
						break;
					default:
						fitBounds(points, animate);
						break;
				}
			}
		}

	}

	static interface MapStatusListener {

		void onMapStatusChanged();
	}

	static interface SnapshotListener {
		public void onSnapshotReady(Bitmap bitmap);
	}

	static interface MapLoadedListener {

		void onMapLoaded();
	}


	public static enum MarkerType {
		START, END, MIDDLE
	}


	void updateLocation(Location location);

	void setLocationEnabled(boolean enabled, boolean follow);

	void clear();


	/**
	 * A zoom equal to Integer.MAX_VALUE means the provider's maximum zoom level.
	 */
	void moveCamera(LatLong point, int zoom, boolean animate);

	void fitBounds(List<? extends LatLong> points, boolean animate);

	void zoomToPoints(List<? extends LatLong> points, boolean animate);

	List<Object> addPolyline(List<? extends LatLong> points, int color, int lineWidth, int zIndex);

	List<Object> addMaskPolygon(int fillColor, int zIndex);


	Object addMarker(LatLong point, String title, float anchorX, float anchorY, int iconRes);


	void setMapStatusListener(MapStatusListener listener);
	void setMapLoadedListener(MapLoadedListener listener);

	void takeSnapshot(SnapshotListener callback);

	void onCreate(Bundle savedInstanceState);

	void onResume();

	void onPause();

	void onDestroy();

	void onLowMemory();
	void onSaveState(Bundle outState);
	boolean isMapLoaded();

}
