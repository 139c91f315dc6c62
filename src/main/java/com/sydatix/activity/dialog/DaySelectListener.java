/*
 * Records the day chosen in the date picker and rebuilds resultDate in the same year-MM-dd, marker
 * and age form as onCreateView; the day list is left as it is.
 */
package com.sydatix.activity.dialog;

import android.util.Log;

import com.sydatix.view.NumberPickerView;

import java.util.Calendar;

class DaySelectListener implements NumberPickerView.OnSelectListener {

	final DatePickerFragment fragment;
	
	DaySelectListener(DatePickerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(String text) {
		fragment.selectedDay = text;
		Log.d("liu", "day="+fragment.selectedDay);
		fragment.resultDate = fragment.selectedYear+"-"
				+ fragment.twoDigit((DatePickerFragment.monthIndex(fragment.selectedMonth) + 1))
				+ "-"
				+ fragment.selectedDay
				+ "dafecdf"
				+ (fragment.calendar.get(Calendar.YEAR) - Integer
						.parseInt(fragment.selectedYear));
	}

}
