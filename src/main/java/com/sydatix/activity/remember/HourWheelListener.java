/*
 * Wheel handler that stores the selected item as the dialog's day. Lunar items use their position
 * plus one, and solar items use their first two characters, so "07" gives 7.
 */
package com.sydatix.activity.remember;

import com.sydatix.view.NumberPickerView;

class HourWheelListener implements NumberPickerView.OnSelectListener {

    final DatePickerFragment dialog;

    HourWheelListener(DatePickerFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(String item) {
        if (dialog.isLunar) {
            dialog.day = dialog.findIndex(item, dialog.lunarDayItems) + 1;
        } else {
            dialog.day = Integer.valueOf(item.substring(0, 2));
        }
    }
}
