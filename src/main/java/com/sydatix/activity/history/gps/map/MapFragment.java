/*
 * Hosts the map in a fragment. onCreateView builds the provider-specific view and adapter through
 * MapFactory, centred on the latest stored GPS point when one exists. The fragment then forwards
 * resume, pause, low-memory, view destruction and state saving to that adapter. The adapter stays
 * null until onCreateView has run.
 */
package com.sydatix.activity.history.gps.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cymetro.common.ui.SupportFragment;
import com.sydatix.R;
import com.sydatix.activity.history.gps.tool.GpsUtils;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.entity.GpsPoint;

public class MapFragment extends SupportFragment {
    private View mapView;

    public MapAdapter getMapAdapter() {
        return mapAdapter;
    }

    private MapAdapter mapAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GpsPoint point = HistoryProxyRegistry.getGpsProxy().getLatestPoint();
        // Zero coordinates tell createMapView to skip the starting camera position.
        double latitude = 0, longitude = 0;
        hasLocation = point != null;
        if (hasLocation) {
            latitude = point.getLatitude();
            longitude = point.getLongitude();
        }
        mapView = MapFactory.createMapView(getActivity(), latitude, longitude);
        mapAdapter = MapFactory.createAdapter(mapView);
        // Called with the fragment's saved state before the view is placed in any layout.
        mapAdapter.onCreate(savedInstanceState);
        mapView.setId(R.id.mapview);

        View root;
        // When Google is selected but Play services are unavailable, the map is still created but
        // kept invisible inside a fallback layout. The lifecycle forwarding below therefore still
        // applies.
        if (MapFactory.getMapType() == MapFactory.MAP_TYPE_GOOGLE && !GpsUtils.isGooglePlayAvailable(getActivity())) {
            root = inflater.inflate(R.layout.layout_no_google_service_map, container, false);
            mapView.setVisibility(View.INVISIBLE);
            ((ViewGroup) root).addView(mapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            root = mapView;
        }

        return root;
    }

    /**
     * Defaults to true, and reflects whether a stored point existed only after onCreateView has
     * run.
     */
    private boolean hasLocation = true;

    public boolean getHasLocation() {
        return hasLocation;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapAdapter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapAdapter.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapAdapter.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapAdapter.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The adapter writes its state before the superclass saves the bundle.
        mapAdapter.onSaveState(outState);
        super.onSaveInstanceState(outState);
    }
}
