/*
 * Handles power-on error codes for the recharge activity: code 1 shows a toast and dismisses
 * loading; code 2 shows a different toast and, for add_recharge, restarts at ConnectionActivity
 * with the connection type.
 */
package com.evvonix.rechargelibrary;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class RechargeErrorHandler extends Handler {
	final RechargeActivity activity;
	
	RechargeErrorHandler(RechargeActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		String msgString;
		switch (msg.what) {
		case 1:
			// 上电失败
			msgString = "上电失败";
			activity.showToastMessage(msgString);
			activity.dismissLoading();
			break;
		case 2:
			// 上电失败
			msgString = "连爱手环上电失败";
			activity.showToastMessage(msgString);
			// Only add_recharge leaves the screen; otherwise code 2 leaves the loading view as it
			// is.
			if (activity.rechargeType.equals("add_recharge")) {
				Intent intent = new Intent(activity,
						ConnectionActivity.class);
				intent.putExtra("connection_type", activity.connectionType);
				activity.startActivity(intent);
				activity.finish();
			}
			break;
		}
	}
}
