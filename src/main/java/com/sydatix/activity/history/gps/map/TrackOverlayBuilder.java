/*
 * Draws a recorded GPS track on any MapAdapter as speed-coloured polylines with start and end
 * markers, and keeps the overlays it adds. drawTrack clears the map and cuts the points into runs
 * that share a segment id. Each run of two or more points is split again wherever the colour
 * derived from a point's speed changes, so one polyline is added per colour stretch. levelRatio
 * supplies that colour by scaling the speed into the range stored for the chosen level and asking
 * GpsColors for a colour.
 */
package com.sydatix.activity.history.gps.map;

import android.graphics.Color;

import com.cymetro.common.util.DensityUtil;
import com.cymetro.common.util.NfcCardState;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.history.gps.GpsColors;
import com.sydatix.activity.history.gps.tool.GpsUtils;
import com.sydatix.activity.history.gps.tool.PointData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrackOverlayBuilder {
    public static final int COLOR_OLIVE = Color.parseColor("#FF99C01F");
    public static final int COLOR_GREEN = Color.parseColor("#ff22c064");
    public static final int COLOR_YELLOW = Color.parseColor("#fffff100");
    public static final int COLOR_RED = Color.parseColor("#ffff0000");
    public static final int COLOR_SKY_BLUE = Color.parseColor("#ff51cdff");
    public static final int COLOR_WHITE = Color.parseColor("#ffffffff");
    public static final int COLOR_LIGHT_GRAY = Color.parseColor("#ffd5d5d5");

    public static final int LINE_WIDTH = DensityUtil.dipToPx(5);
    public static final int DOT_WIDTH = DensityUtil.dipToPx(5);

    private static final Integer[] MARKER_COLORS = new Integer[]{
            TrackOverlayBuilder.COLOR_OLIVE, TrackOverlayBuilder.COLOR_OLIVE, TrackOverlayBuilder.COLOR_OLIVE
    };


    public static final Integer[] LEVELS = new Integer[]{1, 2, 3};

    /**
     * Speed ranges listed in the same order as LEVELS, each running from 0 up to 3, 8 or 10.
     * levelRatio looks a range up by level and reads index 0 as the minimum and index 1 as the
     * maximum.
     */
    private static final Map<Integer, Double[]> LEVEL_RANGES = NfcCardState.toMap(LEVELS, new Double[][]{
            new Double[]{0d, 3d}, new Double[]{0d, 8d}, new Double[]{0d, 10d},
    });

    private static final Map<Integer, NfcCardState<Double, Integer>> LEVEL_STYLES = NfcCardState.toMap(LEVELS, new NfcCardState[]{
            new NfcCardState(new Double[]{1.5, 3d}, MARKER_COLORS),
            new NfcCardState(new Double[]{4d, 8d}, MARKER_COLORS),
            new NfcCardState(new Double[]{5d, 10d}, MARKER_COLORS),
    });

    /**
     * Holds what the adapter returns for each drawn overlay; cleared at the start of every
     * drawTrack.
     */
    private List<Object> overlays = new ArrayList<Object>();
    private MapAdapter mapAdapter;

    public TrackOverlayBuilder(MapAdapter mapAdapter) {
        this.mapAdapter = mapAdapter;
    }

    public static int levelRatio(double value, int level) {
        // The ratio is not clamped, so speeds above the maximum give values over 1. For level 1, a
        // speed of 1.5 gives (1.5 - 0) / (3 - 0) = 0.5. A level with no entry leaves range null,
        // which throws here.
        Double[] range = LEVEL_RANGES.get(level);
        double min = range[0];
        double max = range[1];
        float ratio = (float) ((value - min) / (max - min));
        return GpsColors.colorForProgress(ratio);
    }

    public void addLevelMask(int level) {
        // The level value is passed as the mask's fill colour, drawn at z-index 0.
        overlays.addAll(mapAdapter.addMaskPolygon(level, 0));
    }

    public void drawTrack(List<PointData> points, int level, boolean drawEndpointDot) {
        // The whole map is cleared before redrawing, including overlays not added by this builder.
        mapAdapter.clear();
        overlays.clear();
        switch (points.size()) {
            case 0:
                break;
            // A single point cannot form a line, so only the end marker is drawn, if requested.
            case 1:
                if (drawEndpointDot) {
                    addDot(points.get(0), MapAdapter.MarkerType.END);
                }
                break;
            default:
                // Compares neighbours and cuts wherever the segment id changes. For ids 1,1,2,2,2
                // the runs are indices 0-1 and 2-4, and no line joins index 1 to index 2.
                int startIndex = 0;
                int endIndex = 1;
                while (endIndex < points.size()) {
                    int segment = points.get(endIndex).getSegment();
                    if (segment != points.get(endIndex - 1).getSegment()) {
                        drawSegment(points.subList(startIndex, endIndex), level,
                                drawEndpointDot);
                        startIndex = endIndex;
                    }
                    endIndex++;
                }
                // The loop leaves the last run open, so it is drawn here with endIndex equal to
                // the list size.
                drawSegment(points.subList(startIndex, endIndex), level, drawEndpointDot);
                if (drawEndpointDot) {
                    // Start and end markers go on the first and last points of the whole track,
                    // not of each run.
                    addDot(points.get(0), MapAdapter.MarkerType.START);
                    addDot(points.get(points.size() - 1), MapAdapter.MarkerType.END);
                }
                break;
        }
    }

    private void drawSegment(List<PointData> points, int level,
                             boolean drawStartEndpointDot) {
        switch (points.size()) {
            case 0:
                break;
            case 1:
                if (drawStartEndpointDot) {
                    addDot(points.get(0), MapAdapter.MarkerType.MIDDLE);
                }
                break;
            default:
                drawLevelSegments(points, level);
                break;
        }
    }

    private void drawLevelSegments(List<PointData> points, int level) {
        // Callers pass only runs of two or more points; anything shorter throws, with the size in
        // the message.
        if (points == null || points.size() < 2) {
            throw new RuntimeException("list长度必须>=2，list = "
                    + (points != null ? points.size() : points));
        }

        // Each colour stretch restarts with the last point of the previous one, so adjacent
        // stretches share a vertex and the line stays continuous. For colours A,A,B the stretches
        // are points 0-1 and 1-2.
        List<PointData> segment = new ArrayList<PointData>();
        segment.add(points.get(0));
        PointData lastPoint = points.get(0);
        int lastLevel;
        lastLevel = levelRatio(points.get(0).getSpeed(), level);
        for (int i = 1; i < points.size(); i++) {
            PointData point = points.get(i);
            int currentLevel = levelRatio(point.getSpeed(), level);
            if (currentLevel != lastLevel) {
                addSegment(segment, lastLevel);
                segment.clear();
                segment.add(lastPoint);
            }
            segment.add(point);
            lastLevel = currentLevel;
            lastPoint = point;
        }
        // Flushes the final stretch, which always holds at least two points.
        addSegment(segment, lastLevel);
    }

    private void addSegment(List<PointData> points, int level) {
        // Stretches over 10000 points are passed to GpsUtils.thinPoints before drawing. The
        // polyline gets the computed colour, width 12 and z-index 5, and the list the adapter
        // returns is stored as one entry in overlays.
        if (points.size() >= 2) {
            if (points.size() > 10000) {
                GpsUtils.thinPoints(points);
            }
            Object overlay = mapAdapter.addPolyline(points, level, 12, 5);
            overlays.add(overlay);
        }
    }

    private void addDot(PointData lng, MapAdapter.MarkerType type) {
        // Titles come from string resources. The anchor (0.5, 1) places the bottom centre of the
        // icon on the point.
        switch (type) {
            case START:
                overlays.add(mapAdapter.addMarker(lng, App.getInstance()
                        .getString(R.string.gps_dot_start), 0.5f, 1f, R.drawable.ico_gps_dot_start));
                break;
            case END:
                overlays.add(mapAdapter.addMarker(lng, App.getInstance()
                        .getString(R.string.gps_dot_end), 0.5f, 1f, R.drawable.ico_gps_dot_end));
                break;
        }
    }


}
