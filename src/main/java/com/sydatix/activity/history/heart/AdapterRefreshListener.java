/*
 * Redraws every row of the heart list fragment's adapter whenever the pager refresher fires its
 * refresh callback.
 */
package com.sydatix.activity.history.heart;

import com.sydatix.activity.history.PagerRefresher;

class AdapterRefreshListener extends PagerRefresher {
    final HeartListFragment listFragment;

    AdapterRefreshListener(HeartListFragment outer) {
        listFragment = outer;
    }

    @Override
    public void onRefresh() {
        listFragment.adapter.notifyDataSetChanged();
    }
}
