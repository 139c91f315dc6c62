/*
 * Stores the selected wheel item as the dialog's second; the item must parse as an integer or
 * Integer.valueOf throws.
 */
package com.sydatix.activity.remember;

import com.sydatix.view.NumberPickerView;

class SecondWheelListener implements NumberPickerView.OnSelectListener {

    final DatePickerFragment dialog;

    SecondWheelListener(DatePickerFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(String item) {
        dialog.second = Integer.valueOf(item);
    }
}
