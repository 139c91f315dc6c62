/*
 * Confirm starts the watch connection with cardHandler only when the checked package is installed;
 * otherwise it does nothing. Cancel finishes the activity.
 */
package com.evvonix.rechargelibrary;

import com.evvonix.rechargelibrary.nfc.WatchManager;
import com.evvonix.rechargelibrary.view.ConnectDialogCallback;

class WatchAppCheckCallback implements ConnectDialogCallback {
	final ConnectionActivity activity;
	WatchAppCheckCallback(ConnectionActivity outer) {
		activity = outer;
	}
	@Override
	public void onConfirm(Object... data) {
		if (activity.packageChecker.isInstalled("com.watchdata.sharkeyII")) {
			WatchManager.startWatchConnect(activity, activity.cardHandler);
		}
	}

	@Override
	public void onCancel() {
		activity.finish();
	}
}
