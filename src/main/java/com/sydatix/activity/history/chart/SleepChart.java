/*
 * Shows sleep from K3SleepSummary records: restful sleep, light sleep, wake-up count, start time
 * and actual sleep. Type 4 makes actual sleep the chart's main value. The same ICONS array serves
 * as both the small and the big icons. getGoal multiplies the current user's sleep goal by 60, and
 * formatValue renders the three durations, the count and the start time each with its own
 * formatter.
 */
package com.sydatix.activity.history.chart;

import android.text.Editable;
import android.text.SpannableStringBuilder;

import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.history.UnitFormatter;
import com.sydatix.datamanager.entity.K3SleepSummary;

public class SleepChart extends HistoryChart<K3SleepSummary> {

    public static final int[] ICONS = {R.drawable.ico_restful_sleep, R.drawable.ico_light_sleep, R.drawable.ico_woke_up_count, R.drawable.ico_start_time, R.drawable.ico_big_sleep};


    public SleepChart() {
        // Only actual sleep has a nonzero scale, 300; the three durations have section type 2,
        // while the count and the time have 0.
        super(4, ICONS,
                new int[]{R.string.gv_restful_sleep, R.string.gv_light_sleep, R.string.gv_wake_up, R.string.gv_time_to_fall_asleep, R.string.gv_actual_sleep},
                ICONS,
                R.string.title_sleep, new float[]{0f, 0f, 0f, 0f, 300f}, new int[]{2, 2, 0, 0, 2});
    }

    @Override
    public int getItemCount() {
        // Four secondary items out of five values.
        return super.getItemCount() - 1;
    }

    @Override
    protected float getGoal() {
        // Read from the current user on each call; a goal of 8 becomes 480.
        return App.getCurrentUser().getSleepGoals() * 60;
    }

    @Override
    public Number getValue(K3SleepSummary summary, int valueIndex, int chartTimePosition) {
        Number result;
        if (summary == null) {
            result = 0;
        } else {
            switch (valueIndex) {
                case 0:
                    result = summary.getRestfulSleep();
                    break;
                case 1:
                    result = summary.getLightSleep();
                    break;
                case 2:
                    result = summary.getWakeUpCount();
                    break;
                case 3:
                    // The start time is returned as a long millisecond value, and formatValue
                    // reads it with longValue so it is not cut down to an int.
                    result = summary.getStartTime().getMillis();
                    break;
                case 4:
                    result = summary.getActualSleep();
                    break;
                default:
                    result = 0;
                    break;
            }
        }
        return result;
    }

    @Override
    public Editable formatValue(K3SleepSummary summary, int valueIndex, UnitFormatter formatter, int chartTimePosition) {
        Number value = getValue(summary, valueIndex, chartTimePosition);
        Editable result;
        switch (valueIndex) {
            case 0:
                // Restful, light and actual sleep are all truncated to int before formatting.
                result = formatter.formatDurationHms(value.intValue(), true);
                break;
            case 1:
                result = formatter.formatDurationHms(value.intValue(), true);
                break;
            case 2:
                result = formatter.formatCount(value.intValue());
                break;
            case 3:
                result = formatter.formatTime(value.longValue());
                break;
            case 4:
                result = formatter.formatDurationHms(value.intValue(), true);
                break;
            default:
            result = new SpannableStringBuilder();
            break;
        }
        return result;
    }
}
