package com.sydatix.activity.history.gps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetro.common.ui.SupportFragment;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.history.UnitFormatter;
import com.sydatix.activity.history.gps.map.MapAdapter;
import com.sydatix.activity.history.gps.map.MapFragment;
import com.sydatix.activity.history.gps.map.TrackOverlayBuilder;
import com.sydatix.activity.history.gps.tool.MapLayout;
import com.sydatix.datamanager.control.MyUtilsSetController;
import com.sydatix.datamanager.entity.GpsSection;
import com.sydatix.view.RingProgressView;

/**
 * The GPS screen shared by the live workout and a saved track: the map under three panels (ready,
 * underway, finish), the stats of {@link #section} and its goal ring.
 */
public class BaseGpsFragment extends SupportFragment implements View.OnClickListener {
    protected GpsSection section;
    protected View readyLayout;
    /** The ready panel under its other name. */
    protected View initializeLayout;
    protected View underwayLayout;
    protected View finishLayout;
    protected MapLayout mapLayout;
    protected MapFragment mapFragment;
    protected MapAdapter mapController;
    protected TrackOverlayBuilder mapLayer;
    protected RingProgressView ringProgress;
    protected boolean isImperial;
    protected TextView actionText;
    protected ImageView sportTypeIcon;
    /** Distance and speed in the length unit shown: km (km/h) or, when imperial, miles (mph). */
    protected double distanceKm;
    protected int duration;
    protected double speedKmh;
    protected double calories;
    private View locationButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map fragment comes from the layout, so its view and adapter exist once this returns.
        View view = inflater.inflate(R.layout.fragment_gps_sport, container, false);
        mapFragment = (MapFragment) getChildFragmentManager().findFragmentById(R.id.map_fragment);
        mapController = mapFragment.getMapAdapter();
        mapLayer = new TrackOverlayBuilder(mapController);
        mapLayout = (MapLayout) view.findViewById(R.id.map_layout);
        readyLayout = view.findViewById(R.id.ll_ready);
        initializeLayout = readyLayout;
        underwayLayout = view.findViewById(R.id.ll_underway);
        finishLayout = view.findViewById(R.id.ll_finish);
        ringProgress = (RingProgressView) view.findViewById(R.id.ring_progress);
        actionText = (TextView) view.findViewById(R.id.tv_action);
        sportTypeIcon = (ImageView) view.findViewById(R.id.iv_sport_type);
        locationButton = view.findViewById(R.id.iv_my_location);
        locationButton.setOnClickListener(this);
        view.findViewById(R.id.iv_action).setOnClickListener(this);
        isImperial = MyUtilsSetController.getInstance().getMyUtilsSet(App.currentUserId()).getLengthUnit() == 2;
        return view;
    }

    /**
     * Shows distance, duration, speed and calories of {@link #section} on the underway and finish
     * panels.
     */
    protected void refreshStats() {
        if (section == null) {
            return;
        }
        distanceKm = section.getDistance() / (isImperial ? SportTargetActivity.METERS_PER_MILE : 1000.0);
        duration = section.getDuration();
        speedKmh = duration > 0 ? distanceKm * 3600 / duration : 0;
        calories = section.getCalorie();
        UnitFormatter formatter = UnitFormatter.getInstance();
        for (View panel : new View[]{underwayLayout, finishLayout}) {
            ((TextView) panel.findViewWithTag("distance")).setText(formatter.formatDistance(section.getDistance(), false));
            ((TextView) panel.findViewWithTag("duration")).setText(formatter.formatDurationHms(duration, false));
            ((TextView) panel.findViewWithTag("speed")).setText(formatter.formatSpeed(section.getDistance(), duration, false));
            ((TextView) panel.findViewWithTag("calorie")).setText(formatter.formatCalories(section.getCalorie()));
        }
        refreshGoal();
    }

    /**
     * The goal ring: calories (1), metres (2) or seconds (3) done against the goal, in percent.
     * Goals are stored in the section's own units, so they compare directly.
     */
    protected void refreshGoal() {
        int done;
        switch (section == null ? 0 : section.getGoalType()) {
            case 1:
                done = section.getCalorie();
                break;
            case 2:
                done = section.getDistance();
                break;
            case 3:
                done = section.getDuration();
                break;
            default:
                ringProgress.setRingPercent(0);
                return;
        }
        ringProgress.setRingPercent(section.getGoalValue() > 0 ? Math.min(100, (int) (done * 100L / section.getGoalValue())) : 0);
    }

    /**
     * The stored goal as the picker shows it: calories as they are, metres in km or miles, seconds
     * in hours.
     */
    protected String formatGoalValue(int type, int value) {
        switch (type) {
            case 2:
                return SportTargetActivity.formatNumber(value / (isImperial ? SportTargetActivity.METERS_PER_MILE : 1000f));
            case 3:
                return SportTargetActivity.formatNumber(value / 3600f);
            default:
                return String.valueOf(value);
        }
    }

    protected void setLocationButtonVisible(boolean visible) {
        locationButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void handleClick(View view) {
    }
}
