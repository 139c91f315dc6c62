/*
 * Confirm action of the delete dialog: removes the alarm at the position captured on long press,
 * passes the list to the adapter again, shows the save button and closes the dialog.
 */
package com.sydatix.activity.account;

import android.view.View;

import com.sydatix.util.ConfirmDialog;

/**
 * 删除监听类
 */
class DeleteConfirmListener implements View.OnClickListener {
	final int position;
	final ConfirmDialog dialog;
	final AlarmLongClickListener parent;

	@Override
	public void onClick(View arg0) {
		// 删除数据元素
		parent.fragment.alarmList.remove(position);
		parent.fragment.adapter.setTimers(parent.fragment.alarmList);
		// The deletion reaches the device only when the user later presses save.
		parent.fragment.setSaveButtonVisible(true);
		dialog.dismiss();
	}

	DeleteConfirmListener(AlarmLongClickListener alarmLongClickListener, int position2,
			ConfirmDialog dialog2) {
		parent = alarmLongClickListener;
		position = position2;
		dialog = dialog2;
	}
}
