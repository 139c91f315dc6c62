/*
 * Runnable whose only action is calling resetRefresh on the activity's refreshView.
 */
package com.evvonix.rechargelibrary;

class StopProgressTask implements Runnable {
	final ConnectionActivity activity;
	StopProgressTask(ConnectionActivity outer) {
		activity = outer;
	}
	@Override
	public void run() {
		activity.refreshView.resetRefresh();
	}
}
