/*
 * Reacts to a new year chosen in the year picker. It keeps the current month and rebuilds the day
 * list for the month's length in that year, in whichever calendar is active. The day stored in the
 * fragment is then synced to the label the day picker ends up on.
 */
package com.sydatix.activity.remember;

import com.sydatix.R;
import com.sydatix.view.NumberPickerView;
import com.prolificinteractive.materialcalendarview.LunarCalendar;

/**
 * Handles a new year choice. Month and day stay the same where possible, and the day list is rebuilt for that
 * year.
 */
class PickerValueListener implements NumberPickerView.OnSelectListener {
    final DatePickerFragment fragment;

    PickerValueListener(DatePickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(String year) {
        // Only the first four characters are parsed, because labels carry a unit suffix. A label
        // made from 2024 plus the year string gives 2024.
        fragment.year = Integer.valueOf(year.substring(0, 4));
        // change year and day of month or solar-lunar
        String dayLabel = fragment.formatDay(fragment.day);
        if (fragment.isLunar) {
            fragment.yearLabel = year;

            int days = LunarCalendar.lunarMonthDays(fragment.year, fragment.month);
            fragment.updateDayCount(days);

            // The day is looked up again from its label, so fragment.day equals the position of
            // that label in dayNames plus one.
            fragment.dayPicker.setDataSelectValue(fragment.lunarDayItems, dayLabel);
            fragment.day = fragment.indexOfItem(dayLabel, fragment.dayNames) + 1;
        } else {
            fragment.daysInMonth = LunarCalendar.solarMonthDays(fragment.year, fragment.month);
            // The day is clamped to the month's length in the new year. Moving from Feb 29, 2024
            // to 2023 gives daysInMonth 28, so day becomes 28.
            if (fragment.day > fragment.daysInMonth) {
                fragment.day = fragment.daysInMonth;
                dayLabel = fragment.formatDay(fragment.day);
            }
            fragment.solarDayItems = fragment.buildItems(1, fragment.daysInMonth, fragment.getContext().getString(R.string.date_day));

            fragment.dayPicker.setDataSelectValue(fragment.solarDayItems, dayLabel + fragment.getContext().getString(R.string.date_day));
            // The label is parsed back into a number, so the stored day always matches what the
            // picker was told to select.
            fragment.day = Integer.parseInt(dayLabel);
        }
    }
}
