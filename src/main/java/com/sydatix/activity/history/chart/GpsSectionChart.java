/*
 * Shows GPS workout sections from GpsSection records, with distance as the main value followed by
 * duration, calories and speed. getValue maps a value index to a raw number, and formatValue
 * renders that number through the UnitFormatter. getGoal reads the current user's workout goal on
 * every call.
 */
package com.sydatix.activity.history.chart;

import android.text.Editable;
import android.text.SpannableStringBuilder;

import com.cymetro.common.util.NumberFormatUtil;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.history.ChartPeriod;
import com.sydatix.activity.history.UnitFormatter;
import com.sydatix.datamanager.entity.GpsSection;

public class GpsSectionChart extends HistoryChart<GpsSection> {

    /**
     * Small icons in value-index order: distance, active time, calories, speed.
     */
    public static final int[] ICONS =
            new int[]{R.drawable.ico_distance, R.drawable.ico_active_time, R.drawable.ico_calories,
                    R.drawable.ico_speed};

    public GpsSectionChart() {
        // Type 0 with a single big icon and a single scale, both for distance at index 0; the last
        // array gives one section type for each of the four values.
        super(0, ICONS,
                new int[]{R.string.gv_distance, R.string.gv_active_time, R.string.gv_calorie, R.string.gv_speed},
                new int[]{R.drawable.ico_big_gps}, R.string.phone_exe, new float[]{1000f},
                new int[]{1, 2, 0, 0});
    }

    @Override
    protected float getGoal() {
        // The goal is read from the current user on each call rather than stored in the chart.
        return App.getCurrentUser().getWorkoutGoals();
    }

    @Override
    public CharSequence getTitle(GpsSection summary, int chartTimePosition) {
        // The same title is returned for every summary and time position, so both arguments are
        // ignored.
        return getContext().getString(R.string.gps_top_title);
    }

    @Override
    public Number getValue(GpsSection summary, int valueIndex, int chartTimePosition) {
        Number result;
        if (summary == null) {
            // A null section yields 0 for every index.
            result = 0;
        } else {
            switch (valueIndex) {
                case 0:
                    result = summary.getDistance();
                    break;
                case 1:
                    result = summary.getDuration();
                    break;
                case 2:
                    result = summary.getCalorie();
                    break;
                case 3:
                    // Speed is distance over duration, computed the same way as in DevSportChart.
                    result = NumberFormatUtil.divide((float) summary.getDistance(), (float) summary.getDuration());
                    break;
                default:
                    result = 0;
                    break;
            }
        }
        return result;
    }

    @Override
    public Editable formatValue(GpsSection summary, int valueIndex, UnitFormatter formatter, int chartTimePosition) {
        Number value = getValue(summary, valueIndex, chartTimePosition);
        Editable result;
        switch (valueIndex) {
            case 0:
                // The flag passed here is false, while DevSportChart passes true; it goes straight
                // to the UnitFormatter.
                result = formatter.formatDistance(value.intValue(), false);
                break;
            case 1:
                result = formatter.formatDurationHms(value.intValue(), false);
                break;
            case 2:
                result = formatter.formatCalories(value.intValue());
                break;
            case 3:
                // Speed text comes from the raw distance (index 0) and duration (index 1), not
                // from the divided value.
                result = formatter.formatSpeed(
                        getValue(summary, 0, chartTimePosition).intValue(),
                        getValue(summary, 1, chartTimePosition).intValue(), false);
                break;
            default:
                result = new SpannableStringBuilder();
                break;
        }
        return result;
    }

    @Override
    public int getUnitIndex(ChartPeriod period) {
        // The day view uses unit index 1, and every other period uses 0.
        return period == ChartPeriod.DAY ? 1 : 0;
    }
}
