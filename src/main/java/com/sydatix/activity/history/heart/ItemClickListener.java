/*
 * Forwards a row click to the fragment's onItemClick, passing no AdapterView. The holder's adapter
 * position is read at click time, so a row that has moved reports its current position.
 */
package com.sydatix.activity.history.heart;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final HeartListFragment.HeartAdapter adapter;
    final HeartListFragment.HeartViewHolder holder;

    ItemClickListener(HeartListFragment.HeartAdapter adapter, HeartListFragment.HeartViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.getFragment().onItemClick(null, v, holder.getAdapterPosition(),
                holder.getItemId());
    }
}
