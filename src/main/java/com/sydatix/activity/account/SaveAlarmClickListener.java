/*
 * Save button of the idle reminder screen: checks that the time range is valid, then sends the
 * reminder to the connected device and shows the progress dialog until the result event arrives.
 */
package com.sydatix.activity.account;

import android.view.View;
import android.widget.Toast;

import com.cymetro.bluetoothmanager.manager.BleManager;
import com.sydatix.datamanager.bluetooth.messaging.K1ConnectionCheck;

class SaveAlarmClickListener implements View.OnClickListener {

	final IdleReminderFragment fragment;

	/*
	 * 保存按钮设置久坐提醒
	 * */
	@Override
	public void onClick(View arg0) {
		// Times are compared as minutes since midnight: 8:00 is 480 and 18:00 is 1080. Equal start
		// and end times pass, and a range that crosses midnight, such as 22:00 to 6:00, is
		// rejected.
		int startTime = fragment.startHour * 60 + fragment.startMinute;
		int endTime = fragment.endHour * 60 + fragment.endMinute;
		if (startTime > endTime) {
			Toast.makeText(fragment.getActivity(), "end time must big start time", Toast.LENGTH_SHORT).show();
		} else {
			if (K1ConnectionCheck.isK1Connected()) {
				BleManager.getInstance().getCommandSender().sendIdleAlert(fragment.toBluetoothEntity());
				fragment.progressDialog.show();
			} else {
				Toast.makeText(fragment.getActivity(), "Bluetooth has been disconnected, setting failure", Toast.LENGTH_SHORT).show();
			}
		}
	}

	SaveAlarmClickListener(IdleReminderFragment i) {
		fragment = i;
	}
}
