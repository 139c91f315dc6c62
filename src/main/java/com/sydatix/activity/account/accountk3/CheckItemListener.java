/*
 * Switch listener that copies a row's checked state into its NotificationItem, 1 for on and 0 for
 * off, so the list data follows each tap.
 */
package com.sydatix.activity.account.accountk3;

import android.widget.CompoundButton;

class CheckItemListener implements CompoundButton.OnCheckedChangeListener {

    final CheckItemAdapter adapter;
    final NotificationItem item;

    CheckItemListener(CheckItemAdapter adapter, NotificationItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        item.setState(isChecked ? 1 : 0);
    }
}
