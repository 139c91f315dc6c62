package com.sydatix.activity.remember;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Calendar;

/**
 * Applies a date picked in DatePickerFragment to the owning fragment. Hour and minute are passed in
 * but not read here.
 */
class DateSelectListener implements DatePickerFragment.OnDateTimeSetListener {
    final RememberFragment owner;

    DateSelectListener(RememberFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onDateSet(int year, int month, int day, int hour, int minute) {

        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        // Calendar.MONTH is 0-based, so a 1-based month from the picker is shifted down. For
        // example, 3 is stored as 2.
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, day);

        owner.skipCount = owner.totalOffset(CalendarDay.from(c));
        owner.selectDay(owner.headView, CalendarDay.from(c));
        owner.selectDay(owner.calendarView, CalendarDay.from(c));
        owner.currentDate = CalendarDay.from(c);
        // The list is refreshed last so that it sees the currentDate assigned just above.
        owner.refreshDayList();
    }
}
