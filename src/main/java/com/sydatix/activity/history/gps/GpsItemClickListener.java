/*
 * Routes a tapped row to GpsHistoryFragment.onItemClick, reading the holder's adapter position and
 * item id at click time so a moved or rebound row opens the right section.
 */
package com.sydatix.activity.history.gps;

import android.view.View;

class GpsItemClickListener implements View.OnClickListener {
    final GpsHistoryFragment.GpsAdapter adapter;
    final GpsHistoryFragment.GpsViewHolder holder;

    GpsItemClickListener(GpsHistoryFragment.GpsAdapter adapter, GpsHistoryFragment.GpsViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        this.adapter.outer.onItemClick(null, v, holder.getAdapterPosition(), holder.getItemId());
    }
}
