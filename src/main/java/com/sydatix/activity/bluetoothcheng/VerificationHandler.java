/*
 * Handler tied to the code-entry activity; handleMessage ignores every message, and the activity
 * drops its reference in onDestroy.
 */
package com.sydatix.activity.bluetoothcheng;

import android.os.Handler;
import android.os.Message;

class VerificationHandler extends Handler{
	final VerificationCodeChengActivity activity;
	VerificationHandler(VerificationCodeChengActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
