package com.sydatix.activity.account;

import android.widget.CompoundButton;

/**
 * 是否可用
 */
class EnabledChangeListener implements CompoundButton.OnCheckedChangeListener {
	final IdleReminderFragment fragment;

	EnabledChangeListener(IdleReminderFragment i) {
		fragment = i;
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean checked) {
		// Only the field changes. It is written out when a save succeeds.
		fragment.enabled = checked;

	}
}
