/*
 * Page listener that resets the activity's bar chart, passing true, each time the page is enabled.
 */
package com.sydatix.activity.history;

class HistoryEnableListener extends HistoryPageListenerBase {

    final HistoryActivity activity;

    HistoryEnableListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnable() {
        activity.barChartView.reset(true);
    }
}
