/*
 * Parses the picked item text as an integer and writes it to AccountAddtimer.minute; text that is
 * not a number throws NumberFormatException.
 */
package com.sydatix.activity.account;

import com.sydatix.view.NumberPickerView;

class AddTimerSecondPickerListener implements NumberPickerView.OnSelectListener {
    final AccountAddtimer activity;

    AddTimerSecondPickerListener(AccountAddtimer activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(String text) {
        activity.minute = Integer.parseInt(text);
    }
}
