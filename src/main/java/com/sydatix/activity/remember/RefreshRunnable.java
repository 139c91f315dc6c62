/*
 * Delayed task that moves both the week strip and the month calendar to today's date and selects
 * it there; scheduleInitialRefresh posts it after 100 ms.
 */
package com.sydatix.activity.remember;

import android.util.Log;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Calendar;

class RefreshRunnable implements Runnable {
    final RememberFragment fragment;

    RefreshRunnable(RememberFragment f) {
        fragment = f;
    }

    @Override
    public void run() {
        Calendar calendar = Calendar.getInstance();
        fragment.selectDay(fragment.headView, CalendarDay.from(calendar));
        fragment.selectDay(fragment.calendarView, CalendarDay.from(calendar));
        Log.e("dbg", "postDelayed");
    }
}
