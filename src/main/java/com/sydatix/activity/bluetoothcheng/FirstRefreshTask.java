/*
 * Hides the pull-to-refresh indicator straight away when a refresh finds Bluetooth off and no scan
 * starts.
 */
package com.sydatix.activity.bluetoothcheng;

class FirstRefreshTask implements Runnable{

	final ScanRefreshListener listener;
	FirstRefreshTask(ScanRefreshListener listener){
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.activity.listView.stopRefreshing();
		
	}
	
}
