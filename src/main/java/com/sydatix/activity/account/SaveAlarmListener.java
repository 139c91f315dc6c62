/*
 * Save button of the alarm list: converts the fragment's current alarms to device structs and
 * passes them to sendAlarmsToDevice.
 */
package com.sydatix.activity.account;

import android.view.View;

/**
 * 保存设置报警
 */
class SaveAlarmListener implements View.OnClickListener {
	final AlarmListFragment fragment;

	/**
	 * 保存设置报警
	 */
	@Override
	public void onClick(View arg0) {
		fragment.sendAlarmsToDevice(AlarmListFragment.toSend_Alarm_Info_Structs(fragment.alarmList));
	}

	SaveAlarmListener(AlarmListFragment alarmListFragment) {
		fragment = alarmListFragment;
	}
}
