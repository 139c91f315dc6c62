/*
 * Parses the selected minute text into TimePickerFragment.minute, so "05" becomes 5; confirm later
 * passes this value to the host activity.
 */
package com.sydatix.activity.account;

import com.sydatix.view.NumberPickerView;

class MinuteSelectListener implements NumberPickerView.OnSelectListener {
    final TimePickerFragment fragment;

    MinuteSelectListener(TimePickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(String text) {
        fragment.minute = Integer.parseInt(text);
    }
}
