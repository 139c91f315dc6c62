/*
 * Tapping an alarm row opens AccountAddtimer to edit it, passing the fragment's whole alarm list,
 * the tapped index and the activity's bindViews() value as extras.
 */
package com.sydatix.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

/**
 * 列表点击编辑事件
 * 
 */
class AlarmItemClickListener implements AdapterView.OnItemClickListener {
	final AlarmListFragment fragment;
	AlarmItemClickListener(AlarmListFragment alarmListFragment) {
		this.fragment = alarmListFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> av, View convertView, int position,
			long arg3) {
		// Kept on the fragment so handleAlarmResult knows which entry to replace when the 10002
		// result returns.
		fragment.selectedIndex = position;
		Intent intent = new Intent(fragment.getActivity(), AccountAddtimer.class);
		intent.putExtra("clocks", (Serializable) fragment.alarmList);
		intent.putExtra("selectClockIndex", fragment.selectedIndex);
		intent.putExtra("radiocheckstate1", ((AccountAlarmActivity)fragment.getActivity()).bindViews());
		// Started from the activity, so the result with code 10002 arrives at the activity's
		// onActivityResult.
		fragment.getActivity().startActivityForResult(intent,10002);
	}
}
