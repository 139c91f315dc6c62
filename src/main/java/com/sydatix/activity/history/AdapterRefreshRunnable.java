/*
 * Deferred task that BarChart posts from bindItem when extendRange returns true; because it is
 * posted, the adapter refresh runs after the current bind rather than inside it.
 */
package com.sydatix.activity.history;

import android.support.v7.widget.LinearLayoutManager;

import com.cymetro.common.util.AdapterUtil;

/*package*/
 class AdapterRefreshRunnable implements Runnable {
    final BarChart chart;

    AdapterRefreshRunnable(BarChart chart) {
        this.chart = chart;
    }

    @Override
    public void run() {
        AdapterUtil.refreshItems(chart.recyclerView.getAdapter(), (LinearLayoutManager) chart.recyclerView.getLayoutManager());
    }
}
