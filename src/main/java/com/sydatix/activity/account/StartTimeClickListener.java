/*
 * Opens the time picker preset to the start time, after setting editingStart so that setTime
 * writes the picked time to the start fields.
 */
package com.sydatix.activity.account;

import android.view.View;

/**
 * 开始时间
 */
class StartTimeClickListener implements View.OnClickListener {
	final IdleReminderFragment fragment;

	@Override
	public void onClick(View arg0) {
		fragment.editingStart = true;
		TimePickerFragment.show(fragment.getActivity(), ((AccountAlarmActivity) fragment.getActivity()).bindViews(), fragment.startHour, fragment.startMinute);
	}

	StartTimeClickListener(IdleReminderFragment i) {
		fragment = i;
	}
}
