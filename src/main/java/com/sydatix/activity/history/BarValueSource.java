/*
 * UI callback that feeds the history chart. getOffset fetches the week or day summary for a
 * position from the activity's data proxy and extracts the current history type's value from that
 * record. onChanged resets the chart delegate's range to run from 0 to the history type's maximum.
 */
package com.sydatix.activity.history;

import com.sydatix.datamanager.history.HistoryTypes;

/*package*/
 class BarValueSource implements BarView.UiCallback {

    final HistoryActivity.ChartController holder;
    final HistoryActivity activity;

    BarValueSource(HistoryActivity.ChartController holder, HistoryActivity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public float getOffset(BarChart.BarViewHolder viewHolder, int position) {
        HistoryTypes.HistoryRecord record;
        ChartPeriod timeEnum = holder.currentData.getGranularity();
        // Only WEEK and DAY granularities are handled; any other granularity throws a
        // RuntimeException, so this source cannot serve other periods.
        switch (timeEnum) {
            case WEEK:
                // The view holder's hashCode is passed as the first argument of the summary
                // request, together with the start of the unit at this position.
                record = activity.dataProxy.getWeekSummary(Integer.valueOf(viewHolder.hashCode()), timeEnum.getStart(position));
                break;
            case DAY:
                record = activity.dataProxy.getDaySummary(Integer.valueOf(viewHolder.hashCode()), timeEnum.getStart(position));
                break;
            default:
                throw new RuntimeException("timeEnum类型错误：" + timeEnum.name());
        }
        return activity.historyType.getProvider().getValue(
                record, activity.historyType.getCurrentId(), timeEnum.getUnit(position)
        ).floatValue();
    }

    @Override
    public int computeIndex(int start, int end) {
        // This uses integer division: start 4 and end 10 give 4 / 2 + 10 = 12.
        return start / 2 + end;
    }

    @Override
    public void onChanged() {
        activity.barChartView
                .getDelegate().reset(0.0F, activity.historyType.getMaxValue());
    }
}
