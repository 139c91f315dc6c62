/*
 * Parses the selected hour text, such as "07" or "12", into TimePickerFragment.hour;
 * Integer.parseInt accepts the leading zero.
 */
package com.sydatix.activity.account;

import com.sydatix.view.NumberPickerView;

class HourSelectListener implements NumberPickerView.OnSelectListener {
    final TimePickerFragment fragment;

    HourSelectListener(TimePickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(String text) {
        fragment.hour = Integer.parseInt(text);
    }
}
