/*
 * Receives a registration outcome and only logs it under "LNT": the success string on onComplete
 * and the fail string on onResult. The errorMsg passed to onResult is not used.
 */
package com.evvonix.rechargelibrary;

import com.evvonix.rechargelibrary.flow.ResultCallback;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.ResourceIds;

class RegisterCallback implements ResultCallback {
	final ConnectionActivity activity;
	RegisterCallback(ConnectionActivity outer) {
		activity = outer;
	}
	@Override
	public void onComplete() {
		NfcCardHelper.logDebug("LNT", activity
				.getString(ResourceIds.getStringId(activity.getApplicationContext(), "lntsdk_connect_register_succ")));

	}

	@Override
	public void onResult(String errorMsg) {
		NfcCardHelper.logDebug("LNT", activity.getString(
				ResourceIds.getStringId(activity.getApplicationContext(), "lntsdk_connect_register_fail")));
	}
}
