/*
 * Dialog callback that reaches the activity through a ConnectionTimeoutRunnable as
 * owner.callback.activity. Confirm calls connectToAddress again with the activity's stored
 * macAddress. Cancel dismisses loading, reports a connection failure to errorCallback when one is
 * set and finishes the activity.
 */
package com.evvonix.rechargelibrary;

import com.evvonix.rechargelibrary.nfc.ResourceIds;
import com.evvonix.rechargelibrary.view.ConnectDialogCallback;

class ConnectResultCallback implements ConnectDialogCallback {
	final ConnectionTimeoutRunnable owner;
	ConnectResultCallback(ConnectionTimeoutRunnable outer) {
		owner = outer;
	}
	@Override
	public void onConfirm(Object... data) {
		// Retries with the same macAddress as before, since nothing here resets or re-reads it.
		ConnectionActivity.connectToAddress(owner.callback.activity, owner.callback.activity.macAddress);
	}

	@Override
	public void onCancel() {
		owner.callback.activity.dismissLoading();
		String errorMsg = owner.callback.activity.getResources().getString(
				ResourceIds.getStringId(owner.callback.activity, "lntsdk_connection_fail"));
		if (ConnectionActivity.errorCallback != null) {
			ConnectionActivity.errorCallback.onFailure(errorMsg);
		}
		owner.callback.activity.finish();
	}
}
