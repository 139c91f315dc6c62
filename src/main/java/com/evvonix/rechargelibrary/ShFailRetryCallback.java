/*
 * Retry dialog callback for a failed connect from ConnectResultRunnable. Confirm rebuilds the view
 * with setupLinkLoveView. Cancel reports "lntsdk_connect_sh_fail" through errorCallback when one
 * is set and finishes the activity.
 */
package com.evvonix.rechargelibrary;

import com.evvonix.rechargelibrary.nfc.ResourceIds;
import com.evvonix.rechargelibrary.view.ConnectDialogCallback;

class ShFailRetryCallback implements ConnectDialogCallback {
	final ConnectResultRunnable owner;
	ShFailRetryCallback(ConnectResultRunnable outer) {
		owner = outer;
	}
	@Override
	public void onConfirm(Object... data) {
		// owner.owner reaches the activity through ConnectResultRunnable and then
		// ConnectResultListener.
		owner.owner.activity.setupLinkLoveView();
	}

	@Override
	public void onCancel() {
		if (ConnectionActivity.errorCallback != null) {
			ConnectionActivity.errorCallback
					.onFailure(owner.owner.activity.getString(ResourceIds.getStringId(
							owner.owner.activity.getApplicationContext(),
							"lntsdk_connect_sh_fail")));
		}
		owner.owner.activity.finish();
	}
}
