/*
 * Weight history chart over a scale summary map. Item 0 is average weight: the current member's
 * weight sum taken as a ratio of their weighing count. Item 1 is that count. formatValue reads the
 * number through getValue and formats it as a weight or a count; any other index yields 0 or empty
 * text. The progress percent measures how close the value is to the user's weight goal, not what
 * share of it is reached, and the percent text is always empty.
 */
package com.sydatix.activity.history.chart;

import android.text.Editable;
import android.text.SpannableStringBuilder;

import com.cymetro.common.util.NumberFormatUtil;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.history.ChartPeriod;
import com.sydatix.activity.history.UnitFormatter;
import com.sydatix.datamanager.entity.ScaleSummary;

public class  WeightHistoryChart extends HistoryChart<ScaleSummary.ScaleSummaryMap> {

    @Override
    public Number getValue(ScaleSummary.ScaleSummaryMap summaryMap, int index, int dataIndex) {
        Number value;
        // A null map yields 0, so formatValue then formats a zero weight or count.
        if (summaryMap == null) {
            return 0;
        }
        switch (index) {
            case 0:
                value = NumberFormatUtil.ratio(summaryMap.getCurrentMember().getWeightSum(), summaryMap.getCurrentMember().getCount());
                break;
            case 1:
                value = summaryMap.getCurrentMember().getCount();
                break;
            default:
                return 0;
        }
        return value;
    }

    @Override
    public Editable formatValue(ScaleSummary.ScaleSummaryMap summaryMap, int index, UnitFormatter factory, int p) {
        Number value = getValue(summaryMap, index, p);
        Editable label;
        switch (index) {
            case 0:
                label = factory.formatWeight(value.floatValue());
                break;
            case 1:
                label = factory.formatCount(value.intValue());
                break;
            default:
                return new SpannableStringBuilder();
        }
        return label;
    }


    @Override
    public int getPercent(ScaleSummary.ScaleSummaryMap summary, int index) {
        float value = getRawValue(summary, index);
        float target = getTargetValue();
        // The percent falls with distance from the goal in either direction, where value is
        // getRawValue (the current item's value divided by index). Goal 60 and value 54 give 1 -
        // 6/60 = 0.9, so 90; value 130 gives 1 - 70/60, below zero, which the next lines clamp to
        // 0.
        float rawRatio = 1 - Math.abs(value - target) / target;
        int percent = (int) (rawRatio * 100);
        return percent <= 100 ? (percent < 0 ? 0 : percent) : 100;
    }

    @Override
    public CharSequence getPercentText(ScaleSummary.ScaleSummaryMap summary, int index) {
        return "";
    }


    @Override
    protected float getTargetValue() {
        return App.getCurrentUser().getWeightGoals();
    }

    @Override
    public int getUnitIndex(ChartPeriod currentPeriod) {
        // The DAY period shows the day page alone. Every other period shows chart and details.
        return currentPeriod == ChartPeriod.DAY ? 1 : 0;
    }

    /**
     * Type 0 is the starting item. Both items have an icon and a label, and only item 0 has a
     * large drawable. One default scale (50) and one chart type (3, the weight layout) suffice,
     * since those arrays are read only at the current index.
     */
    public WeightHistoryChart() {
        super(0, new int[]{
                        R.drawable.ico_weight,
                        R.drawable.ico_weight_times,

                },
                new int[]{
                        R.string.gv_avg_weight,
                        R.string.gv_times

                },
                new int[]{
                        R.drawable.ico_big_weight,
                        0,
                },
                R.string.title_weight,
                new float[]{50},
                new int[]{3}

        );
    }
}
