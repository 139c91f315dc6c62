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
	}
}
