package com.sydatix.activity.history.chart;

import android.content.Context;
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
 * Base for one metric's history chart. The type field picks the current item in the parallel
 * resource, default-scale and chart-type arrays. Subclasses supply the goal and how a summary is
 * turned into a value and its text.
 */
public abstract class HistoryChart<SUMMARY> implements ChartValueProvider<SUMMARY> {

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
    protected int type;
    private float[] defaultScales;
    private int[] chartTypes;
    private int[] iconResIds;
    private int[] labelResIds;
    private int[] drawableResIds;
    private int titleResId;

    protected static Resources getResources2() {
        return App.getInstance2().getResources();
    }


    protected Context getContext() {
        return App.getInstance2();
    }

    public ChartValueProvider<SUMMARY> getProvider() {
        return this;
    }

    public int getIndex() {
        return type;
    }

    public int getCurrentValue() {
        return resolveIndex(type);
    }

    public int getCurrentId() {
        return getCurrentValue();
    }

    public int getCurrentIndex() {
        return getCurrentValue();
    }

    public int getSubtype() {
        return type;
    }

    /**
     * The label of the summary value, e.g. "Average" for heart rate; the current item's label by
     * default.
     */
    public CharSequence getTitle(SUMMARY summary, int chartType) {
        return getCurrentLabel();
    }

    public CharSequence getSummaryLabel() {
        return getTitle(null, getChartType());
    }

    public boolean hasSummary() {
        return true;
    }

    public CharSequence getTitle() {
        return getResources2().getText(titleResId);
    }

    /**
     * All arrays are indexed by the same item index. defaultScales (the value range a chart starts
     * with), chartTypes (ChartConfigurator's type: 0 plain, 1 distance, 2 duration, 3 weight, 4
     * water; null for 0) and drawableResIds are only read at the current index, so they need an
     * entry for at least that index.
     */
    public HistoryChart(int type, int[] iconResIds, int[] labelResIds, int[] drawableResIds, int titleResId, float[] defaultScales, int[] chartTypes) {
        this.type = type;
        this.iconResIds = iconResIds;
        this.labelResIds = labelResIds;
        this.drawableResIds = drawableResIds;
        this.titleResId = titleResId;
        this.defaultScales = defaultScales;
        this.chartTypes = chartTypes;
    }

    public int resolveIndex(int index) {
        return index;
    }

    /**
     * The value index shown in detail row dataIndex; subclasses skip the plotted value.
     */
    protected int toVisibleIndex(int dataIndex) {
        return dataIndex;
    }

    /**
     * The value slot a value index is shown in (the popup's second line).
     */
    public int getDisplayIndex(int valueIndex) {
        return valueIndex;
    }

    public int getItemCount() {
        return labelResIds.length;
    }

    public int getItemIcon(int index) {
        return iconResIds[toVisibleIndex(index)];
    }

    public CharSequence getItemTitle(int index) {
        return getResources2().getString(labelResIds[toVisibleIndex(index)]);
    }

    public CharSequence getItemValue(SUMMARY summary, int dataIndex, int p) {
        return getProvider().formatValue(summary, resolveIndex(toVisibleIndex(dataIndex)), smallTextFactory, p);
    }


    public int getProgress(SUMMARY summary, int dataIndex) {
        return getPercent(summary, dataIndex);
    }

    public int getPercent(SUMMARY summary, int dataIndex) {
        // Truncated percent of raw value over target, capped at 100. For example, 7500 of 10000
        // gives 75.
        int percent = (int) (NumberFormatUtil.ratio(getRawValue(summary, dataIndex), getTargetValue()) * 100f);
        return percent <= 100 ? percent : 100;
    }

    protected float getRawValue(SUMMARY summary, int dataIndex) {
        // This is float division, so a dataIndex of 0 gives Infinity or NaN rather than throwing.
        return getProvider().getValue(summary, getCurrentValue(), 1).floatValue() / dataIndex;
    }

    public CharSequence getPercentText(SUMMARY summary, int dataIndex) {
        return getResources2().getString(R.string.completed_percent, getPercent(summary, dataIndex));
    }

    public CharSequence getValueText(SUMMARY summary, int dataIndex) {
        return getProvider().formatValue(summary, getCurrentValue(), normalTextFactory, dataIndex);
    }


    public CharSequence getCurrentLabel() {
        return getResources2().getString(labelResIds[type]);
    }

    public boolean isMultiItem() {
        // getItemCount returns labelResIds.length here, so this is true only when a subclass
        // overrides getItemCount.
        return getItemCount() != labelResIds.length;
    }

    public boolean isCumulative() {
        return false;
    }

    public int getIconRes() {
        return drawableResIds[type];
    }

    /**
     * The drag layout's show mode for the period (0 chart and details, 1 the day page alone, 2
     * the list below a small chart). Subclasses override it per period.
     */
    public int getUnitIndex(ChartPeriod period) {
        return 0;
    }

    /**
     * The bar padding for the period.
     */
    public int getOffset(ChartPeriod period) {
        return getBarMargin(period);
    }

    public int getItemWidth(ChartPeriod period) {
        return getBarWidth(period);
    }

    protected float getTargetValue() {
        return getGoal();
    }

    protected float getGoal() {
        return 0;
    }

    /**
     * The value range a chart of the current item starts with.
     */
    public float getDefaultMax() {
        return defaultScales[type];
    }

    public float getMaxValue() {
        return getDefaultMax();
    }

    /**
     * The value range of the bars for the period: 0 up to the default maximum.
     */
    public float getRangeStart(ChartPeriod period) {
        return 0;
    }

    public float getRangeEnd(ChartPeriod period) {
        return getMaxValue();
    }

    public float getBaseValue() {
        return getDefaultMax();
    }

    public float getInitialOffset() {
        return getDefaultMax();
    }

    public int getChartType() {
        return chartTypes == null ? 0 : chartTypes[type];
    }

    public int getLayout() {
        return getChartType();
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
    public abstract Editable formatValue(SUMMARY data, int index, UnitFormatter factory, int p);

    @Override
    public abstract Number getValue(SUMMARY data, int index, int p);
}
