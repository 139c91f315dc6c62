/*
 * Item click handler for the time zone list. It shifts the clicked position down by one before
 * marking it selected in zoneAdapter, so position 3 selects index 2 and row 0 passes -1.
 */
package com.sydatix.activity.account;

import android.view.View;
import android.widget.AdapterView;

class TimeZoneItemClickListener implements AdapterView.OnItemClickListener {
    final AccountTimeZoneActivity activity;

    TimeZoneItemClickListener(AccountTimeZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        position = position - 1;
        activity.zoneAdapter.setSelectedIndex(position);
    }
}
