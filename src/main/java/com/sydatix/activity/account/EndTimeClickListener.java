/*
 * Opens the time picker preset to the end time, after clearing editingStart so that setTime
 * applies the picked time to the end fields.
 */
package com.sydatix.activity.account;

import android.view.View;

/**
 * 结束时间的选择
 */
class EndTimeClickListener implements View.OnClickListener {
	final IdleReminderFragment fragment;// 引用IdleReminderFragment

	EndTimeClickListener(IdleReminderFragment i) {
		fragment = i;
	}

	@Override
	public void onClick(View arg0) {
		fragment.editingStart = false;
		TimePickerFragment.show(fragment.getActivity(), ((AccountAlarmActivity) fragment.getActivity()).bindViews(), fragment.endHour, fragment.endMinute);
	}
}
