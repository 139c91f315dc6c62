/*
 * Forwards every message it handles, on the looper it was given, as what 112112 to the transfer's
 * progress handler when one is set.
 */
package com.cymetro.bluetoothmanager.ota;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class TimeoutHandler extends Handler {
	final OtaTransfer owner;

	TimeoutHandler(OtaTransfer owner,Looper looper) {
		super(looper);
		this.owner=owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (owner.progressHandler != null) {
			owner.progressHandler.sendEmptyMessage(112112);
		}
	}
}
