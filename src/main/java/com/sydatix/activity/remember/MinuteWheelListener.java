/*
 * Stores the selected wheel item as the dialog's minute; the item must parse as an integer or
 * Integer.valueOf throws.
 */
package com.sydatix.activity.remember;

import com.sydatix.view.NumberPickerView;

class MinuteWheelListener implements NumberPickerView.OnSelectListener {

    final DatePickerFragment dialog;

    MinuteWheelListener(DatePickerFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(String item) {
        dialog.minute = Integer.valueOf(item);
    }
}
