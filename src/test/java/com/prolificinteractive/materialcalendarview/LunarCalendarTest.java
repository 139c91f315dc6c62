/*
 * Checks the lunar-calendar conversions in both directions, the lunar, stem-branch and zodiac
 * names, the solar month lengths and where the conversion table starts. It then drives a
 * MaterialCalendarView under Robolectric to check its row layout, that a tap on a day cell reports
 * that day to the date listener, and that moving to another month reports that month to the month
 * listener.
 */
package com.prolificinteractive.materialcalendarview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LunarCalendarTest {

    @Test
    public void convertsSolarAndLunarDatesBothWays() {
        // Chinese New Year 2024; 2023 has a leap second month starting on 22 March
        assertArrayEquals(new int[]{2024, 1, 1, 0}, LunarCalendar.solarToLunar(2024, 2, 10));
        // The day before New Year is the 30th of the twelfth lunar month, so that month of 2023
        // has 30 days.
        assertArrayEquals(new int[]{2023, 12, 30, 0}, LunarCalendar.solarToLunar(2024, 2, 9));
        assertEquals(2, LunarCalendar.leapMonth(2023));
        // The fourth element is the leap flag: 1 here, because 22 March opens the leap second
        // month.
        assertArrayEquals(new int[]{2023, 2, 1, 1}, LunarCalendar.solarToLunar(2023, 3, 22));
        assertArrayEquals(new int[]{2023, 3, 22}, LunarCalendar.lunarToSolar(2023, 2, 1, true));
        // Without the leap argument the ordinary month is meant, so the same lunar date lands a
        // month earlier, on 20 February.
        assertArrayEquals(new int[]{2023, 2, 20}, LunarCalendar.lunarToSolar(2023, 2, 1));
        assertArrayEquals(new int[]{2024, 2, 10}, LunarCalendar.lunarToSolar(2024, 1, 1));
        // Mid-Autumn 2012 and the official leap sixth month of 1987
        assertArrayEquals(new int[]{2012, 8, 15, 0}, LunarCalendar.solarToLunar(2012, 9, 30));
        assertArrayEquals(new int[]{1987, 6, 1, 1}, LunarCalendar.solarToLunar(1987, 7, 26));
        assertEquals(29, LunarCalendar.lunarMonthDays(2023, 1));

        // CalendarDay counts months from 0 here: (2024, 1, 10) is 10 February 2024, the New Year
        // day converted above.
        CalendarDay newYear = new CalendarDay(2024, 1, 10);
        assertEquals("正月初一", newYear.getLunarDateName());
        assertEquals("闰二月", new CalendarDay(2023, 2, 22).getLunarMonthName());
        assertEquals("廿三", LunarCalendar.lunarDayName(23));
        assertEquals("三十", LunarCalendar.lunarDayName(30));
        assertEquals("甲辰龙年", LunarCalendar.stemBranchName(2024) + LunarCalendar.zodiacYearName(2024));
    }

    @Test
    public void countsSolarMonthDaysWithTheLeapYearRules() {
        // Gregorian rule: 2024 and 2000 are leap years, and 1900 is not, since it divides by 100
        // but not by 400.
        assertEquals(29, LunarCalendar.solarMonthDays(2024, 2));
        assertEquals(28, LunarCalendar.solarMonthDays(2023, 2));
        assertEquals(28, LunarCalendar.solarMonthDays(1900, 2));
        assertEquals(29, LunarCalendar.solarMonthDays(2000, 2));
        assertEquals(30, LunarCalendar.solarMonthDays(2024, 4));
        assertEquals(31, LunarCalendar.solarMonthDays(2024, 12));
    }

    @Test
    public void datesOutsideTheTableHaveNoLunarDate() {
        // 31 January 1900 is the first lunar day the table covers, so one day earlier gives null,
        // not a date.
        assertNull(LunarCalendar.solarToLunar(1900, 1, 30));
        assertArrayEquals(new int[]{1900, 1, 1, 0}, LunarCalendar.solarToLunar(1900, 1, 31));
    }

    @Test
    public void tappingADayAndPagingReportToTheListeners() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MaterialCalendarView view = new MaterialCalendarView(activity);
        activity.setContentView(view);
        final List<CalendarDay> tapped = new ArrayList<>();
        final List<CalendarDay> months = new ArrayList<>();
        view.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                tapped.add(date);
            }
        });
        view.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                months.add(date);
            }
        });
        view.setSelectedDate(new CalendarDay(2024, 1, 10));
        view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 700, view.getMeasuredHeight());
        // February 2024 starts on a Thursday: the grid starts on Sunday 28 January
        assertEquals(view.getMeasuredHeight(), view.getCurSelectedItemBottom() + 4 * 100);

        CalendarPagerView page = null;
        for (int i = 0; i < view.getChildCount(); i++) {
            CalendarPagerView child = (CalendarPagerView) view.getChildAt(i);
            if (child.first.equals(new CalendarDay(2024, 1, 1))) {
                page = child;
            }
        }
        long now = SystemClock.uptimeMillis();
        // third row, second column: Monday 12 February
        float y = view.headerHeight() + 250;
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 150, y, 0));
        assertEquals(new CalendarDay(2024, 1, 12), tapped.get(0));

        view.setCurrentDate(new CalendarDay(2024, 4, 20), false);
        // The month listener reports the first day of the month shown: May 2024, with months
        // counted from 0.
        assertEquals(new CalendarDay(2024, 4, 1), months.get(months.size() - 1));
    }
}
