/*
 * Click listener that hands every click on its view to sendClockSettings on the K3AlarmActivity it
 * was given.
 */
package com.sydatix.activity.account.accountk3;

import android.view.View;

class K3AlarmClickListener implements View.OnClickListener {
	final K3AlarmActivity activity;

	K3AlarmClickListener(K3AlarmActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onClick(View v) {
		this.activity.sendClockSettings();

	}
}
