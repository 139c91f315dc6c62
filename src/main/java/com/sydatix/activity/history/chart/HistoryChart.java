package com.sydatix.activity.history.chart;

import android.content.res.Resources;
import android.text.Editable;

import com.cymetro.common.util.DensityUtil;
import com.cymetro.common.util.MapUtil;
import com.cymetro.common.util.NumberFormatUtil;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.history.ChartPeriod;
import com.sydatix.activity.history.UnitFormatter;

import java.util.Map;

/**
 * Base for one metric's history chart. The index field picks the current item in the parallel
 * resource, goal and decimal-place arrays. Subclasses supply the target value and how a summary is
 * turned into a value and its text.
 */
public abstract class HistoryChart<SUMMARY> implements ChartDataRenderer<SUMMARY> {

    private UnitFormatter smallTextFactory = new UnitFormatter(App.getInstance2(), 0, 0, R.dimen.sp_small, 0);
    private UnitFormatter normalTextFactory = new UnitFormatter(App.getInstance2(), 0, 0, R.dimen.sp_normal, 0);
    // bar width and margin in dp, per period
    private Map<String, Map<ChartPeriod, Number>> barDimensions = MapUtil.buildNestedMap(new Object[]{
                    "bar_width", "bar_margin"},
            new Object[]{ChartPeriod.HOUR_HALF, ChartPeriod.DAY, ChartPeriod.WEEK},
            new Object[]{20, 20, 30,
                    7, 12, 12
            }
    );
    protected int index;
    private float[] goals;
    private int[] decimalPlaces;
    private int[] iconResIds;
    private int[] labelResIds;
    private int[] drawableResIds;
    private int titleResId;

    protected static Resources getResources2() {
        return App.getInstance2().getResources();
    }


    public ChartDataRenderer<SUMMARY> getRenderer() {
        return this;
    }

    public int getIndex() {
        return index;
    }

    public int getCurrentValue() {
        return resolveIndex(index);
    }

    public CharSequence getTitle() {
        return getResources2().getText(titleResId);
    }

    /**
     * All arrays are indexed by the same item index. goals, decimalPlaces and drawableResIds are
     * only read at the current index, so they need an entry for at least that index.
     */
    public HistoryChart(int index, int[] iconResIds, int[] labelResIds, int[] drawableResIds, int titleResId, float[] goals, int[] decimalPlaces) {
        this.index = index;
        this.iconResIds = iconResIds;
        this.labelResIds = labelResIds;
        this.drawableResIds = drawableResIds;
        this.titleResId = titleResId;
        this.goals = goals;
        this.decimalPlaces = decimalPlaces;
    }

    public int resolveIndex(int index) {
        return index;
    }

    protected int mapIndex(int index) {
        return index;
    }

    public int getCount() {
        return labelResIds.length;
    }

    public int getIconResId(int index) {
        return iconResIds[mapIndex(index)];
    }

    public CharSequence getLabel(int index) {
        return getResources2().getString(labelResIds[mapIndex(index)]);
    }


    public CharSequence getTimeLabel(SUMMARY summary, int dataIndex, int p) {
        // The data index is mapped first and then resolved before rendering. p is passed through
        // unchanged.
        return getRenderer().renderValue(summary, resolveIndex(mapIndex(dataIndex)), smallTextFactory, p);

    }


    public int getPercent(SUMMARY summary, int dataIndex) {
        // Truncated percent of raw value over target, capped at 100. For example, 7500 of 10000
        // gives 75.
        int percent = (int) (NumberFormatUtil.ratio(getRawValue(summary, dataIndex), getTargetValue()) * 100f);
        return percent <= 100 ? percent : 100;
    }

    protected float getRawValue(SUMMARY summary, int dataIndex) {
        // This is float division, so a dataIndex of 0 gives Infinity or NaN rather than throwing.
        return getRenderer().getValue(summary, getCurrentValue(), 1).floatValue() / dataIndex;
    }

    public CharSequence getPercentText(SUMMARY summary, int dataIndex) {
        return getResources2().getString(R.string.completed_percent, getPercent(summary, dataIndex));
    }

    public CharSequence getValueText(SUMMARY summary, int dataIndex) {
        return getRenderer().renderValue(summary, getCurrentValue(), normalTextFactory, dataIndex);
    }


    public CharSequence getCurrentLabel() {
        return getResources2().getString(labelResIds[getIndex()]);
    }

    public boolean isMultiItem() {
        // getCount returns labelResIds.length here, so this is true only when a subclass overrides
        // getCount.
        return getCount() != labelResIds.length;
    }

    public int getGoalResId() {
        return drawableResIds[index];
    }

    /**
     * The base chart has no offset for any period. Subclasses override it per period.
     */
    public int getOffset(ChartPeriod period) {
        return 0;
    }

    protected abstract float getTargetValue();

    public float getGoal() {
        return goals[index];
    }

    public int getDecimalPlaces() {
        return decimalPlaces[index];
    }

    public int getBarWidth(ChartPeriod chartPeriod) {
        // Only HOUR_HALF, DAY and WEEK have entries in barDimensions. The dp values are converted
        // to pixels on each call.
        return DensityUtil.dipToPx(barDimensions.get("bar_width").get(chartPeriod).floatValue());
    }

    public int getBarMargin(ChartPeriod chartPeriod) {
        return DensityUtil.dipToPx(barDimensions.get("bar_margin").get(chartPeriod).floatValue());
    }

    @Override
    public abstract Editable renderValue(SUMMARY data, int index, UnitFormatter factory, int p);

    @Override
    public abstract Number getValue(SUMMARY data, int index, int p);
}
