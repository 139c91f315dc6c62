/*
 * Hides the pull-to-refresh indicator; it is posted one second after a rescan starts, while
 * scanning itself continues.
 */
package com.sydatix.activity.bluetoothcheng;

class DelayedRefreshTask implements Runnable{
	final ScanRefreshListener listener;
	
	DelayedRefreshTask(ScanRefreshListener listener){
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.listView.stopRefreshing();
	}

}
