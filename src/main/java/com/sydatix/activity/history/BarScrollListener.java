/*
 * Idle listener that notifies the bar's UI callback once scrolling stops; it does nothing while no
 * callback is set.
 */
package com.sydatix.activity.history;

import android.support.v7.widget.IdleRecyclerView;

/*package*/
 class BarScrollListener implements IdleRecyclerView.OnIdleListener {
    final BarView bar;

    BarScrollListener(BarView bar) {
        this.bar = bar;
    }

    @Override
    public void onIdle() {
        if (bar.uiCallback != null) {
            bar.uiCallback.onChanged();
        }
    }
}
