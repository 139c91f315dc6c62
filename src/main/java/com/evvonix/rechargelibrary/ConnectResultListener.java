/*
 * Receives a connect result and posts it, with its address, to a ConnectResultRunnable via
 * runOnUiThread. The view and dialog work then runs on the UI thread whatever thread calls
 * onResult.
 */
package com.evvonix.rechargelibrary;

import android.util.Log;

import com.evvonix.callback.ResultCallback;

class ConnectResultListener implements ResultCallback {
	final ConnectionActivity activity;
	ConnectResultListener(ConnectionActivity outer) {
		activity = outer;
	}
	@Override
	public void onResult(boolean success, String macAddress) {
		Log.i("LNT", "connect = " + success);
		activity.runOnUiThread(new ConnectResultRunnable(this, success, macAddress));
	}
}
