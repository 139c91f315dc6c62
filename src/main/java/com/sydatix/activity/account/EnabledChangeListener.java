/*
 * Copies the switch state into IdleReminderFragment.enabled and shows the save button; the new
 * state is sent only when the user saves.
 */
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
		fragment.enabled = checked;
		IdleReminderFragment.updateSaveButton(fragment, true);

	}
}
