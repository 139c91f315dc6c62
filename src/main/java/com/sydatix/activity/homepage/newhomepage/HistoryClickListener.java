/*
 * Click handler that HomeItemAdapter puts on each row's content layout. It passes the row's item
 * type to adapter.openHistory, which does nothing in edit mode.
 */
package com.sydatix.activity.homepage.newhomepage;

import android.view.View;

import com.sydatix.activity.homepage.HomeFragmentItem;

class HistoryClickListener implements View.OnClickListener {
    final HomeItemAdapter adapter;
    final HomeFragmentItem item;

    HistoryClickListener(HomeItemAdapter adapter, HomeFragmentItem item) {

        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {

        adapter.openHistory(item.getItemType());/*进入历史界面*/
    }
}
