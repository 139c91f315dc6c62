/*
 * Handles a new year in the date picker. It rebuilds the day list for the selected month in that
 * year, since February's length depends on the year, then refreshes the day column and resultDate.
 */
package com.sydatix.activity.dialog;

import android.util.Log;

import com.sydatix.view.NumberPickerView;

import java.util.ArrayList;
import java.util.Calendar;

class YearSelectListener implements NumberPickerView.OnSelectListener {

	final DatePickerFragment fragment;
	
	YearSelectListener(DatePickerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(String text) {
		fragment.selectedYear = text;
		fragment.dayList = new ArrayList<String>();
		for (int i = 1; i < fragment.daysInMonth(
				Integer.parseInt(fragment.selectedYear),
				DatePickerFragment.monthIndex(fragment.selectedMonth) + 1) + 1; i++) {
			fragment.dayList.add(fragment.twoDigit(i));
		}
		Log.d("liu", "nianday="+fragment.selectedYear);
		// If the old day no longer exists, such as 29 in a non-leap February, it becomes the last
		// day of the month before the picker is refreshed.
		if (fragment.dayList.indexOf(fragment.selectedDay) == -1) {
			fragment.selectedDay = fragment.dayList.get(fragment.dayList.size() - 1);
		}
		// Reloaded with the new list so the column length matches, e.g. 29 entries in a leap-year
		// February, with the kept day selected.
		fragment.dayPicker
				.setDataSelectIndex(fragment.dayList, fragment.dayList.indexOf(fragment.selectedDay));
		fragment.resultDate = fragment.selectedYear+"-"
				+ fragment.twoDigit((DatePickerFragment.monthIndex(fragment.selectedMonth) + 1))
				+ "-"
				+ fragment.selectedDay
				+ "dafecdf"
				+ (fragment.calendar.get(Calendar.YEAR) - Integer
						.parseInt(fragment.selectedYear));
	}

}
