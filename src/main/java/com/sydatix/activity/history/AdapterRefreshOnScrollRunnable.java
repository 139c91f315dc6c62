/*
 * Deferred task that BarChart posts once its first scroll range has been set; when run it asks
 * AdapterUtil to refresh the chart's adapter items, which requires the chart's layout manager to
 * be a LinearLayoutManager.
 */
package com.sydatix.activity.history;

import android.support.v7.widget.LinearLayoutManager;

import com.cymetro.common.util.AdapterUtil;

/*package*/
 class AdapterRefreshOnScrollRunnable implements Runnable {
    final BarChart chart;

    AdapterRefreshOnScrollRunnable(BarChart chart) {
        this.chart = chart;
    }

    @Override
    public void run() {
        AdapterUtil.refreshItems(chart.recyclerView.getAdapter(), (LinearLayoutManager) chart.recyclerView.getLayoutManager());
    }
}
