/*
 * Shows workout counters from CounterSummary records: calories at index 0, average heart rate at
 * index 1 and duration at index 2. These are formatted as calories, with formatBmp and in
 * hours-minutes-seconds. There is no goal. getItemCount drops one item, and toVisibleIndex shifts
 * each secondary slot one past the base mapping. The title comes from App.getInstance2() rather
 * than from getContext().
 */
package com.sydatix.activity.history.chart;

import android.text.Editable;
import android.text.SpannableStringBuilder;

import com.cymetro.common.util.NumberFormatUtil;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.history.ChartPeriod;
import com.sydatix.activity.history.UnitFormatter;
import com.sydatix.datamanager.entity.CounterSummary;

public class WorkoutChart extends HistoryChart<CounterSummary> {

    public WorkoutChart() {
        // Each of the three values has an icon, a label, a big icon and a scale; only duration has
        // section type 2.
        super(0, new int[]{R.drawable.ico_calories, R.drawable.ico_heart, R.drawable.ico_active_time},
                new int[]{R.string.gv_calorie, R.string.gv_heart, R.string.gv_duration},
                new int[]{R.drawable.ico_big_workout, R.drawable.ico_big_heart, R.drawable.ico_big_active_time},
                R.string.title_workout,
                new float[]{1000f, 80f, 1000f}, new int[]{0, 0, 2});
    }

    @Override
    public int getItemCount() {
        // Two secondary items out of three values.
        return super.getItemCount() - 1;
    }

    @Override
    protected int toVisibleIndex(int dataIndex) {
        // Adds one to whatever the base class mapping returns.
        return super.toVisibleIndex(dataIndex) + 1;
    }

    @Override
    public int getUnitIndex(ChartPeriod chartPeriod) {
        int index;
        switch (chartPeriod) {
            case DAY:
                // The day view uses unit index 1, and other periods keep the base class choice.
                index = 1;
                break;
            default:
                index = super.getUnitIndex(chartPeriod);
                break;
        }
        return index;
    }

    @Override
    public CharSequence getTitle(CounterSummary summary, int chartType) {
        // The same title is returned for every summary, so both arguments are ignored.
        return App.getInstance2().getString(R.string.history_top_title_calorie);
    }
    @Override
    protected float getGoal() {
        // Workouts have no goal, so 0 is returned.
        return 0;
    }

    @Override
    public Number getValue(CounterSummary summary, int valueIndex, int chartTimePosition) {
        Number result;
        if (summary == null) {
            result = 0;
        } else {
            switch (valueIndex) {
                case 0:
                    // countD is the calorie total, countC the duration, and countA and countB feed
                    // the average at index 1.
                    result = summary.getCountD();
                    break;
                case 1:
                    // average heart rate: total over number of samples
                    result = NumberFormatUtil.divide((float) summary.getCountB(), (float) summary.getCountA());
                    break;
                case 2:
                    result = summary.getCountC();
                    break;
                default:
                    result = 0;
                    break;
            }
        }
        return result;
    }

    @Override
    public Editable formatValue(CounterSummary summary, int valueIndex, UnitFormatter formatter, int chartTimePosition) {
        Number value = getValue(summary, valueIndex, chartTimePosition);
        Editable result;
        switch (valueIndex) {
            case 0:
                result = formatter.formatCalories(value.intValue());
                break;
            case 1:
                // The average stays a float so a fractional result is kept; for example, 7400 over
                // 100 samples gives 74.0.
                result = formatter.formatBmp(value.floatValue());
                break;
            case 2:
                result = formatter.formatDurationHms(value.intValue(), true);
                break;
            default:
                result = new SpannableStringBuilder();
        }
        return result;
    }
}
