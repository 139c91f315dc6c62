package com.sydatix.activity.account;

import android.view.View;

class SaveAlarmClickListener implements View.OnClickListener {

	final IdleReminderFragment fragment;

	/*
	 * 保存按钮设置久坐提醒
	 * */
	@Override
	public void onClick(View arg0) {
		fragment.toBluetoothEntity();
	}

	SaveAlarmClickListener(IdleReminderFragment i) {
		fragment = i;
	}
}
