/*
 * Percent listener that re-syncs the activity's bar chart position state whenever the drag layout
 * reports a reached percent.
 */
package com.sydatix.activity.history;

class HistoryDragProgressListener extends HistoryDragLayout.PercentListener {

    final HistoryActivity activity;

    HistoryDragProgressListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPercentReached(float percent) {
        activity.barChartView.syncPositionState();
    }
}
