/*
 * Parses the picked item text as an integer and writes it to AccountAddtimer.hour; text that is
 * not a number throws NumberFormatException.
 */
package com.sydatix.activity.account;

import com.sydatix.view.NumberPickerView;

class AddTimerFirstPickerListener implements NumberPickerView.OnSelectListener {
    final AccountAddtimer activity;

    AddTimerFirstPickerListener(AccountAddtimer activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(String text) {
        activity.hour = Integer.parseInt(text);
    }
}
