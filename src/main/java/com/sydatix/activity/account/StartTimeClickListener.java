package com.sydatix.activity.account;

import android.view.View;

/**
 * 开始时间
 */
class StartTimeClickListener implements View.OnClickListener {
	final IdleReminderFragment fragment;

	@Override
	public void onClick(View arg0) {
		// Makes the next setTime call change the start time.
		fragment.editingStart = true;
	}

	StartTimeClickListener(IdleReminderFragment i) {
		fragment = i;
	}
}
