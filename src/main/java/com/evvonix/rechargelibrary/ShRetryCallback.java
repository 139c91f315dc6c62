/*
 * Retry dialog callback for ShConnectRunnable failures. Confirm calls connectBleDevice to try
 * again. Cancel reports "lntsdk_connect_sh_fail" when an errorCallback is set, then finishes the
 * activity.
 */
package com.evvonix.rechargelibrary;

import com.evvonix.rechargelibrary.nfc.ResourceIds;
import com.evvonix.rechargelibrary.view.ConnectDialogCallback;

class ShRetryCallback implements ConnectDialogCallback {
	final ShConnectRunnable owner;
	ShRetryCallback(ShConnectRunnable outer) {
		owner = outer;
	}
	@Override
	public void onConfirm(Object... data) {
		owner.owner.activity.connectBleDevice();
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
