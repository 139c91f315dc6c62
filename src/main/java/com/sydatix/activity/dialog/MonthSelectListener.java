/*
 * Handles a new month in the date picker. It rebuilds the day list for that month in the selected
 * year, keeps the day in range, and refreshes the day column and resultDate.
 */
package com.sydatix.activity.dialog;

import android.util.Log;

import com.sydatix.view.NumberPickerView;

import java.util.ArrayList;
import java.util.Calendar;

class MonthSelectListener implements NumberPickerView.OnSelectListener {
	
	final DatePickerFragment fragment;
	
	MonthSelectListener(DatePickerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(String text) {
		fragment.selectedMonth = text;
		fragment.dayList = new ArrayList<String>();
		for (int i = 1; i < fragment.daysInMonth(
				Integer.parseInt(fragment.selectedYear),
				DatePickerFragment.monthIndex(fragment.selectedMonth) + 1) + 1; i++) {
			fragment.dayList.add(fragment.twoDigit(i));
		}
		Log.d("liu", "yueday="+fragment.selectedMonth);
		// A day past the new month's end becomes its last day, e.g. 31 becomes 30 after switching
		// to a 30-day month.
		if (fragment.dayList.indexOf(fragment.selectedDay) == -1) {
			fragment.selectedDay = fragment.dayList.get(fragment.dayList.size() - 1);
		}
		
		fragment.dayPicker.setDataSelectIndex(fragment.dayList, fragment.dayList.indexOf(fragment.selectedDay));
		fragment.resultDate = fragment.selectedYear+"-"
				+ fragment.twoDigit((DatePickerFragment.monthIndex(fragment.selectedMonth) + 1))
				+ "-"
				+ fragment.selectedDay
				+ "dafecdf"
				+ (fragment.calendar.get(Calendar.YEAR) - Integer
						.parseInt(fragment.selectedYear));
	}

}
