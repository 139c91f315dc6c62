/*
 * Works like ConnectResultListener but feeds ShConnectRunnable. It logs the result and posts it to
 * the UI thread with runOnUiThread, passing the flag and address through unchanged.
 */
package com.evvonix.rechargelibrary;

import android.util.Log;

import com.evvonix.callback.ResultCallback;

class ShConnectResultListener implements ResultCallback {
	final ConnectionActivity activity;
	ShConnectResultListener(ConnectionActivity outer) {
		activity  = outer;
	}
	@Override
	public void onResult(boolean success, String macAddress) {
		Log.i("LNT", "connect = " + success);
		activity.runOnUiThread(new ShConnectRunnable(this, success, macAddress));
	}
}
