/*
 * Shows one finished GPS session read-only, reusing the base sport layout with only its finished
 * panel visible. The GpsSection comes from the fragment arguments; it sets the sport icon, and
 * then the goal and stats are refreshed. Drawing the track needs both the view and a loaded map,
 * so loadGpsPoints is called from onCreateView and again from DetailMapLoadedListener. The
 * needsLoad flag lets only the first call that finds the map loaded query the stored points, draw
 * them, add a gray mask layer and zoom to fit.
 */
package com.sydatix.activity.history.gps;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cymetro.common.util.BundleUtils;
import com.cymetro.common.util.TimeTrace;
import com.sydatix.R;
import com.sydatix.activity.history.gps.tool.PointData;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.entity.GpsSection;

import java.util.List;

public class GpsDetailFragment extends BaseGpsFragment {

    /**
     * Cleared by the first successful load, so the track is fetched and drawn at most once per
     * fragment instance.
     */
    private boolean needsLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Callers must supply a GpsSection under "gpsSection"; the code below dereferences it
        // straight away.
        this.section = (GpsSection) BundleUtils.get(this.getArguments(), "gpsSection", (Object) null);
        this.initializeLayout.setVisibility(View.GONE);
        this.underwayLayout.setVisibility(View.GONE);
        finishLayout.setVisibility(View.VISIBLE);
        finishLayout.findViewById(R.id.lv_gps_state_03).setVisibility(View.GONE);

        // Type 1 is walk, 2 is run and 3 is cycling; any other type keeps the layout's default
        // icon.
        switch(this.section.getType()) {
            case 1:
                this.sportTypeIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.walk_status_02));
                break;
            case 2:
                this.sportTypeIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.run_status_02));
                break;
            case 3:
                this.sportTypeIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.cycling_status_02));
                break;
            default:
                break;
        }

        this.refreshGoal();
        setLocationButtonVisible(false);
        // The listener is registered before the first load attempt, so if the map is not ready yet
        // the callback still triggers the load.
        this.mapController.setMapLoadedListener(new DetailMapLoadedListener(this));
        this.loadGpsPoints();
        this.refreshStats();
        return view;
    }

    final void loadGpsPoints() {
        // Both conditions are needed: before the map loads, the track could not be drawn, and
        // after one success the flag stops a second query and draw.
        if (this.mapController.isMapLoaded() && this.needsLoad) {
            this.needsLoad = false;
            TimeTrace.begin("getGpsProxy");
            List<PointData> points = HistoryProxyRegistry.getGpsProxy().getPointData(this.section.getSportId());
            TimeTrace.end("getGpsProxy");
            this.mapLayer.drawTrack(points, this.section.getType(), true);
            this.mapLayer.addLevelMask(ContextCompat.getColor(getContext(), R.color.gray_map_overlay));
            this.mapController.zoomToPoints(points, true);
        }
    }
}
