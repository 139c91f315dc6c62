/*
 * Converts the date picker's year, month and day between the solar and lunar calendars whenever
 * the lunar switch flips. It overwrites the fragment's date fields with the converted values. It
 * then rebuilds the day range and reselects all three pickers, so they show the same date in the
 * other calendar.
 */
package com.sydatix.activity.remember;

import android.widget.CompoundButton;

import com.sydatix.R;
import com.prolificinteractive.materialcalendarview.LunarCalendar;

class LunarCheckListener implements CompoundButton.OnCheckedChangeListener {
    final DatePickerFragment fragment;

    LunarCheckListener(DatePickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) { // lunar
            fragment.isLunar = true;
            // solar to lunar
            int[] parts = LunarCalendar.solarToLunar(fragment.year, fragment.month, fragment.day);
            fragment.year = parts[0];
            fragment.month = parts[1];
            fragment.day = parts[2];
            fragment.yearLabel = fragment.year + fragment.getContext().getString(R.string.date_year);
            fragment.monthLabel = fragment.monthNames[fragment.month - 1];
            fragment.dayLabel = fragment.dayNames[fragment.day - 1];

            // update day count in the month of year
            int days = LunarCalendar.lunarMonthDays(fragment.year, fragment.month);
            fragment.updateDayCount(days);

            fragment.yearPicker.setDataSelectValue(fragment.yearItems, fragment.yearLabel);
            fragment.monthPicker.setDataSelectValue(fragment.lunarMonthItems, fragment.monthLabel);
            fragment.dayPicker.setDataSelectValue(fragment.lunarDayItems, fragment.dayLabel);
        } else {
            fragment.isLunar = false;
            // lunar to solar
            int[] parts = LunarCalendar.lunarToSolar(fragment.year, fragment.month, fragment.day, fragment.month == LunarCalendar.leapMonth(fragment.year));
            fragment.year = parts[0];
            fragment.month = parts[1];
            fragment.day = parts[2];
            // The solar day items are rebuilt for the converted month, for example 29 entries for
            // February in a leap year, before the day picker is reselected.
            fragment.daysInMonth = LunarCalendar.solarMonthDays(fragment.year, fragment.month);
            fragment.solarDayItems = fragment.buildItems(1, fragment.daysInMonth, fragment.getContext().getString(R.string.date_day));

            // Each solar label is put together from the number, zero-padded with twoDigit, and its
            // unit string.
            fragment.yearPicker.setDataSelectValue(fragment.yearItems, fragment.year + fragment.getContext().getString(R.string.date_year));
            fragment.monthPicker.setDataSelectValue(fragment.solarMonthItems, fragment.twoDigit(fragment.month) + fragment.getContext().getString(R.string.date_month));
            fragment.dayPicker.setDataSelectValue(fragment.solarDayItems, fragment.twoDigit(fragment.day) + fragment.getContext().getString(R.string.date_day));
        }
    }
}
