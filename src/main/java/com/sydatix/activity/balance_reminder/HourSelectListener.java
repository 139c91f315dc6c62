/*
 * Writes each value picked on the hour picker into the selector's selectedHour, which the selector
 * returns when the user confirms.
 */
package com.sydatix.activity.balance_reminder;

import com.sydatix.view.NumberPickerView;

class HourSelectListener implements NumberPickerView.OnSelectListener {

    final ActivityRemindTimeSelector selector;

    HourSelectListener(ActivityRemindTimeSelector selector) {
        this.selector = selector;
    }

    @Override
    public void onItemSelected(String newval) {
        selector.selectedHour = newval;
    }
}
