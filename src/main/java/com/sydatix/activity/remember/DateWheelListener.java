/*
 * Handles the month wheel of DatePickerFragment. It rebuilds the day wheel for the newly chosen
 * month and keeps the previously selected day where possible.
 */
package com.sydatix.activity.remember;

import com.sydatix.R;
import com.sydatix.view.NumberPickerView;
import com.prolificinteractive.materialcalendarview.LunarCalendar;

class DateWheelListener implements NumberPickerView.OnSelectListener {

    final DatePickerFragment dialog;

    DateWheelListener(DatePickerFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(String item) {
        // The old day text is read before the month and the items change, so it can be selected
        // again afterwards.
        String oldDayText = dialog.formatDay(dialog.day);
        if (dialog.isLunar) {
            dialog.monthLabel = item;
            // A lunar month is found by the position of its label, so the first label gives month
            // 1.
            dialog.month = dialog.findIndex(item, dialog.lunarMonthItems) + 1;
            int monthDays = LunarCalendar.lunarMonthDays(dialog.year, dialog.month);
            dialog.lunarDayItems = dialog.buildLunarDays(monthDays);
            dialog.dayPicker.setDataSelectValue(dialog.lunarDayItems, oldDayText);
            dialog.day = dialog.findIndex(oldDayText, dialog.lunarDayItems) + 1;
        } else {
            dialog.month = Integer.valueOf(item.substring(0, 2));
            dialog.daysInMonth = LunarCalendar.solarMonthDays(dialog.year, dialog.month);
            dialog.solarDayItems = dialog.buildItems(1, dialog.daysInMonth, dialog.getContext().getString(R.string.date_day));
            // A solar month comes from the first two characters, and the day is clamped to the
            // month length; day 31 becomes 30 in a 30-day month.
            dialog.day = Math.min(Integer.parseInt(oldDayText), dialog.daysInMonth);
            dialog.dayPicker.setDataSelectValue(dialog.solarDayItems, dialog.formatDay(dialog.day) + dialog.getContext().getString(R.string.date_day));
        }
    }
}
