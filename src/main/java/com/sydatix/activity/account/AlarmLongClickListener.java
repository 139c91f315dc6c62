/*
 * Long-pressing an alarm row opens a ConfirmDialog; its confirm button, through
 * DeleteConfirmListener, removes the alarm at that position.
 */
package com.sydatix.activity.account;

import android.view.View;
import android.widget.AdapterView;

import com.sydatix.R;
import com.sydatix.util.ConfirmDialog;

/**
 * 长按删除警告
 *
 */

class AlarmLongClickListener implements AdapterView.OnItemLongClickListener {
	final AlarmListFragment fragment;

	AlarmLongClickListener(AlarmListFragment alarmListFragment) {
		fragment = alarmListFragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> av, View convertView, int pos,
								   long arg3) {

		final int position = pos;
		final ConfirmDialog dialog = new ConfirmDialog(fragment.getActivity());

		dialog.setConfirmText(fragment.getString(R.string.sure));
		dialog.setTitleText("Are you sure to delete");
		dialog.setConfirmListener(new DeleteConfirmListener(this, position, dialog));
		dialog.show();

		// Returning true consumes the long press, so the item click that opens the editor does not
		// also fire.
		return true;
	}
}
