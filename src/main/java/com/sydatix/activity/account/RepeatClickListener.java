/*
 * Opens a string picker over the interval labels with index intervalMinutes / 15 - 1 preselected,
 * for example 1 for 30 minutes.
 */
package com.sydatix.activity.account;

import android.view.View;

/**
 * 循环
 */
class RepeatClickListener implements View.OnClickListener {
	final IdleReminderFragment fragment;

	RepeatClickListener(IdleReminderFragment i) {
		fragment = i;
	}

	@Override
	public void onClick(View arg0) {
		StringPickerFragment.show(fragment.getActivity(), fragment.intervalOptions, fragment.intervalMinutes / 15 - 1);
	}
}
