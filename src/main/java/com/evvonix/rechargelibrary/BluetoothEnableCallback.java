/*
 * Handles the answers to the dialog that asks to turn Bluetooth on. Confirm shows a loading text,
 * asks the adapter to enable and starts a BluetoothWaitTask thread that waits for it. Cancel
 * reports a connection failure through the static errorCallback and closes the activity.
 */
package com.evvonix.rechargelibrary;

import android.bluetooth.BluetoothAdapter;

import com.evvonix.rechargelibrary.nfc.ResourceIds;
import com.evvonix.rechargelibrary.view.ConnectDialogCallback;

class BluetoothEnableCallback implements ConnectDialogCallback {
	private final BluetoothAdapter adapter;
	final ConnectionActivity activity;
	BluetoothEnableCallback(ConnectionActivity outer, BluetoothAdapter inner) {
		activity = outer;
		adapter = inner;
	}
	@Override
	public void onConfirm(Object... data) {
		activity.showLoadingText(activity.getString(
				ResourceIds.getStringId(activity.getApplicationContext(),
						"lntsdk_connect_now_open_bt")));
		adapter.enable();
		// The wait gets its own thread because BluetoothWaitTask loops until the adapter is
		// enabled, and that loop would block the UI thread.
		new Thread(new BluetoothWaitTask(this)).start();
	}

	@Override
	public void onCancel() {
		String errorMsg = activity.getResources().getString(
				ResourceIds.getStringId(activity, "lntsdk_connection_fail"));
		// errorCallback is static and may be null; in that case the failure is not reported and
		// the activity still finishes.
		if (ConnectionActivity.errorCallback != null) {
			ConnectionActivity.errorCallback.onFailure(errorMsg);
		}
		activity.finish();
	}
}
