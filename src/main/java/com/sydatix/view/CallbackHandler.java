/*
 * Forwards every message it receives to the LoadingDialog's Callback listener, if one is set, and
 * ignores the message contents.
 */
package com.sydatix.view;

import android.os.Handler;
import android.os.Message;

class CallbackHandler extends Handler {

	private final LoadingDialog dialog;


	CallbackHandler(LoadingDialog dlg) {
		dialog = dlg;
	}

	@Override
	public void handleMessage(Message msg) {
		if (dialog.listener != null) {
			dialog.listener.onCallback();
		}
	}

}
