/*
 * Click handler that HomeItemAdapter puts on each row's arrow image; like HistoryClickListener, it
 * hands the row's item type to adapter.openHistory.
 */
package com.sydatix.activity.homepage.newhomepage;

import android.view.View;

import com.sydatix.activity.homepage.HomeFragmentItem;

class ItemHistoryClickListener implements View.OnClickListener {
    final HomeItemAdapter adapter;
    final HomeFragmentItem item;

    ItemHistoryClickListener(HomeItemAdapter adapter, HomeFragmentItem item) {

        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {

        adapter.openHistory(item.getItemType());/*进入历史界面*/
    }
}
