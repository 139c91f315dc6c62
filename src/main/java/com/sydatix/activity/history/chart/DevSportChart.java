/*
 * Shows one device activity metric (steps, distance, active time, calories or speed) from
 * K3DevSport records, chosen by the type given to the constructor. The constructor hands
 * HistoryChart per-metric icons, labels, big icons, goal scales and section types. getValue pulls
 * the raw number for a value index, and formatValue turns it into text through a UnitFormatter.
 * The type picks the title and the goal, and toVisibleIndex with getItemCount skip that metric's
 * own slot among the other values.
 */
package com.sydatix.activity.history.chart;

import android.text.Editable;
import android.text.SpannableStringBuilder;

import com.cymetro.common.util.NumberFormatUtil;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.history.UnitFormatter;
import com.sydatix.datamanager.entity.K3DevSport;
import com.sydatix.datamanager.entity.UserInfo;

/**
 * 活动图表
 */
public class DevSportChart extends HistoryChart<K3DevSport> {

    /**
     * One entry per metric index 0–4, in the same order that getValue uses; SECTION_TYPES below
     * follows the same order.
     */
    public static final float[] GOAL_SCALES = new float[]{1000f, 1000f, 300f, 1000f, 1f};
    public static final int[] SECTION_TYPES = new int[]{0, 1, 2, 0, 0};

    /**
     * 图表标题
     */
    private int[] TITLE_IDS = new int[]{
            R.string.title_dev_steps,
            R.string.title_dev_distance,
            R.string.title_dev_active_time,
            R.string.title_dev_calories,
            R.string.title_dev_speed,
    };

    /**
     * type must be 0–4, since it indexes TITLE_IDS and picks the goal case; speed (index 4) has no
     * big icon and passes 0 in its place.
     */
    public DevSportChart(int type) {
        super(type,
                new int[]{R.drawable.ico_step, R.drawable.ico_distance, R.drawable.ico_active_time,
                        R.drawable.ico_calories, R.drawable.ico_speed},
                new int[]{R.string.gv_step, R.string.gv_distance, R.string.gv_active_time,
                        R.string.gv_calorie, R.string.gv_speed},
                new int[]{R.drawable.ico_big_steps, R.drawable.ico_big_distance,
                        R.drawable.ico_big_active_time, R.drawable.ico_big_calorie, 0,},
                0, GOAL_SCALES, SECTION_TYPES);
    }

    @Override
    public CharSequence getTitle() {
        // A type outside 0–4 throws ArrayIndexOutOfBoundsException here.
        return getContext().getString(TITLE_IDS[type]);
    }

    @Override
    protected int toVisibleIndex(int dataIndex) {
        // Skips the chart's own metric: with type 2, data indexes 0, 1, 2, 3 map to 0, 1, 3, 4, so
        // active time does not appear among the other values.
        return dataIndex >= type ? dataIndex + 1 : dataIndex;
    }

    @Override
    public int getItemCount() {
        // One item fewer than the base count, which matches the single slot that toVisibleIndex
        // skips.
        return super.getItemCount() - 1;
    }

    @Override
    protected float getGoal() {
        UserInfo goalInfo = App.getCurrentUser();
        float goal;
        switch (type) {
            case 0:
                goal = goalInfo.getStepsGoals();
                break;
            case 1:
                goal = goalInfo.getDistanceGoals();
                break;
            case 2:
                // The active-minute goal is multiplied by 60, so a goal of 30 becomes 1800.
                goal = goalInfo.getActiveMinutesGoals() * 60;
                break;
            case 3:
                goal = goalInfo.getCaloriesGoals();
                break;
            // Speed (type 4) has no user goal and gets 0.
            default:
                goal = 0;
                break;
        }
        return goal;
    }

    @Override
    public Number getValue(K3DevSport summary, int valueIndex, int chartTimePosition) {
        Number result;
        // A missing record yields 0 for every index, so formatValue still prints a zero value.
        if (summary == null) {
            result = 0;
        } else {
            switch (valueIndex) {
                case 0:
                    result = summary.getStep();
                    break;
                case 1:
                    result = summary.getDistance();
                    break;
                case 2:
                    result = summary.getDuration();
                    break;
                case 3:
                    result = summary.getCalorie();
                    break;
                case 4:
                    // Speed is distance over duration, with both cast to float before
                    // NumberFormatUtil.divide.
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
    public Editable formatValue(K3DevSport summary, int valueIndex, UnitFormatter formatter, int chartTimePosition) {
        Number value = getValue(summary, valueIndex, chartTimePosition);
        Editable result;
        switch (valueIndex) {
            case 0:
                result = formatter.formatSteps(value.intValue());
                break;
            case 1:
                result = formatter.formatDistance(value.intValue(), true);
                break;
            case 2:
                result = formatter.formatDurationHms(value.intValue(), true);
                break;
            case 3:
                result = formatter.formatCalories(value.intValue());
                break;
            case 4:
                // Speed text is built from the raw distance (index 1) and duration (index 2), both
                // truncated to int, rather than from the divided value.
                result = formatter.formatSpeed(
                        getValue(summary, 1, chartTimePosition).intValue(),
                        getValue(summary, 2, chartTimePosition).intValue(), true);
                break;
            default:
                // Any index outside 0–4 produces empty text.
                result = new SpannableStringBuilder();
        }
        return result;
    }
}
