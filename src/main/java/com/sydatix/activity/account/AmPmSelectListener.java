/*
 * Copies the chosen "AM" or "PM" text into TimePickerFragment.ampm, which confirm combines with
 * hour to build a 24-hour value.
 */
package com.sydatix.activity.account;

import com.sydatix.view.NumberPickerView;

class AmPmSelectListener implements NumberPickerView.OnSelectListener {
    final TimePickerFragment fragment;

    AmPmSelectListener(TimePickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(String text) {

        fragment.ampm = text;

    }
}
