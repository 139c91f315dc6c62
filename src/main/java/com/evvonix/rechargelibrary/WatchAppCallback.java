/*
 * Answers MainHandler's watch-app dialog. Confirm sets connecting on the activity and starts the
 * watch app. Cancel clears the static cardBeanCfg, which MainHandler's 301 case reads, and
 * finishes the activity.
 */
package com.evvonix.rechargelibrary;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.WatchManager;
import com.evvonix.rechargelibrary.view.ConnectDialogCallback;

class WatchAppCallback implements ConnectDialogCallback {
	final MainHandler owner;
	WatchAppCallback(MainHandler inner) {
		owner = inner;
	}
	@Override
	public void onConfirm(Object... data) {
		owner.activity.connecting = true;
		WatchManager.startWatchApp(owner.activity);
	}

	@Override
	public void onCancel() {
		NfcCardHelper.cardBeanCfg = null;
		owner.activity.finish();
	}
}
