/*
 * Calls finishRefresh on refreshView, then acts by connectionType. For 200 it connects to the
 * stored macAddress and stops the "sh_img_shouhuan" animation. For 202 it restarts the watch
 * connection with cardHandler, but only if checkBluetoothState returns true. Any other type only
 * finishes the refresh.
 */
package com.evvonix.rechargelibrary;

import android.graphics.drawable.AnimationDrawable;

import com.evvonix.rechargelibrary.nfc.WatchManager;

class ProgressUpdateTask implements Runnable {
	final ConnectionActivity activity;
	ProgressUpdateTask(ConnectionActivity outer) {
		activity = outer;
	}
	@Override
	public void run() {
		activity.refreshView.finishRefresh();

		if (activity.connectionType == 200) {
			ConnectionActivity.connectToAddress(activity,
					activity.macAddress);

			((AnimationDrawable) activity.findViewById(
					activity.getResources()
							.getIdentifier(
									"sh_img_shouhuan",
									"id",
									activity.getPackageName()))
					.getBackground()).stop();
		} else if (activity.connectionType == 202
				&& activity.checkBluetoothState()) {
			// Because && short-circuits, checkBluetoothState is called only when the type is 202.
			WatchManager.startWatchConnect(
					activity, activity.cardHandler);
		}

	}
}
