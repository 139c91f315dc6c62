/*
 * Writes each value picked on the minute picker into the selector's selectedMinute, which the
 * selector returns when the user confirms.
 */
package com.sydatix.activity.balance_reminder;

import com.sydatix.view.NumberPickerView;

class MinuteSelectListener implements NumberPickerView.OnSelectListener {

    final ActivityRemindTimeSelector selector;

    MinuteSelectListener(ActivityRemindTimeSelector selector) {
        this.selector = selector;
    }

    @Override
    public void onItemSelected(String newval) {
        selector.selectedMinute = newval;
    }
}
