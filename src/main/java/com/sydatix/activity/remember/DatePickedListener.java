/*
 * Applies a date picked in DatePickerFragment to the edit fragment. It updates the shown time and
 * rebuilds startTime, then pushes it to SetCalendarActivity with a day icon chosen by whether the
 * current fragment is an anniversary. Finally it marks the activity changed and refreshes the
 * reminder rows and the repeat text.
 */
package com.sydatix.activity.remember;

import com.sydatix.util.CalendarUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Calendar;

class DatePickedListener implements DatePickerFragment.OnDateTimeSetListener {

    final CalendarEditFragment fragment;

    DatePickedListener(CalendarEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSet(int year, int month, int day, int hour, int minute) {
        fragment.timeText.setText(CalendarUtils.formatDateTimeFields(year, month, day, hour, minute));
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // The picker month is 1-based while Calendar months are 0-based, so a picked 3 becomes 2.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        fragment.startTime = calendar.getTimeInMillis();
        fragment.getCalendarActivity().setStartTime(fragment.startTime);
        if (fragment.getCalendarActivity().bindViews() instanceof AnniversaryFragment) {
            fragment.getCalendarActivity().updateDayIcon(fragment.startTime, true);
        } else {
            fragment.getCalendarActivity().updateDayIcon(fragment.startTime, false);
        }

        fragment.getCalendarActivity().markChanged();
        if (fragment.showIcon) {
            com.sydatix.activity.remember.SetCalendarActivity activity = fragment.getCalendarActivity();
            // The yellow icon table is indexed from 0, so day 1 uses index 0 and day 31 uses index
            // 30.
            activity.getAnniversaryIcon().setImageResource(com.sydatix.activity.remember.SetCalendarActivity.dayIconsYellow[activity
                    .getDayOfMonth(fragment.startTime) - 1]);
        }

        // The reminder rows depend on startTime, so they are rebuilt after it changes.
        fragment.refreshRemindViews();
        fragment.repeatText.setText(CalendarUtils.describeRepeat(fragment.repeatType, CalendarDay.from(calendar)));
    }
}
