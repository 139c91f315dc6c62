/*
 * Shows heart rate from RangeSummary records: index 0 is the average, 1 the maximum and 2 the
 * minimum, all formatted with formatBmp. The goal is fixed at 80 rather than read from a user
 * setting. Item width is a fixed 50 dp with an offset of 0 for every period. getItemCount and
 * toVisibleIndex leave the average out of the secondary list, which then shows max and min.
 */
package com.sydatix.activity.history.chart;

import android.text.Editable;
import android.text.SpannableStringBuilder;

import com.cymetro.common.util.DensityUtil;
import com.sydatix.R;
import com.sydatix.activity.history.ChartPeriod;
import com.sydatix.activity.history.UnitFormatter;
import com.sydatix.datamanager.entity.RangeSummary;

public class HeartRateChart extends HistoryChart<RangeSummary> {

    public HeartRateChart() {
        // No small icons (all 0); only the average has a big icon, and only it has a nonzero
        // scale, 80.
        super(0, new int[]{0, 0, 0},
                new int[]{R.string.history_top_title_average, R.string.gv_max, R.string.gv_min},
                new int[]{R.drawable.ico_big_heart, 0, 0},
                R.string.title_heart, new float[]{80f, 0f, 0f}, new int[]{0});
    }

    @Override
    public int getItemCount() {
        // Two secondary items out of three values: max and min.
        return super.getItemCount() - 1;
    }

    @Override
    protected int toVisibleIndex(int dataIndex) {
        // Data index 0 shows value 1 (max), and data index 1 shows value 2 (min).
        return dataIndex + 1;
    }

    @Override
    public CharSequence getTitle(RangeSummary summary, int chartType) {
        return getContext().getString(R.string.history_top_title_average);
    }

    @Override
    protected float getGoal() {
        // A fixed goal, equal to the average's scale passed to the constructor.
        return 80f;
    }

    @Override
    public int getUnitIndex(ChartPeriod chartPeriod) {
        // The day view uses unit index 0, and other periods use 2.
        return chartPeriod == ChartPeriod.DAY ? 0 : 2;
    }

    @Override
    public int getItemWidth(ChartPeriod period) {
        // 50 dp converted to pixels for the current screen density.
        return DensityUtil.dpToPx(50f);
    }

    @Override
    public int getOffset(ChartPeriod period) {
        return 0;
    }

    @Override
    public Number getValue(RangeSummary summary, int valueIndex, int chartTimePosition) {
        Number result;
        if (summary == null) {
            result = 0;
        } else {
            switch (valueIndex) {
                case 0:
                    result = summary.getRatio();
                    break;
                case 1:
                    result = summary.getMaxValue();
                    break;
                case 2:
                    result = summary.getMinValue();
                    break;
                default:
                    result = 0;
                    break;
            }
        }
        return result;
    }

    @Override
    public Editable formatValue(RangeSummary summary, int valueIndex, UnitFormatter formatter, int chartTimePosition) {
        Number value = getValue(summary, valueIndex, chartTimePosition);
        Editable result;
        switch (valueIndex) {
            case 0:
                // The average keeps its fraction, while max and min are truncated to int first: an
                // average of 72.6 shows as 72.6, but a max of 150.9 would show as 150.
                result = formatter.formatBmp(value.floatValue());
                break;
            case 1:
                result = formatter.formatBmp((float) value.intValue());
                break;
            case 2:
                result = formatter.formatBmp((float) value.intValue());
                break;
            default:
                result = new SpannableStringBuilder();
                break;
        }
        return result;
    }
}
