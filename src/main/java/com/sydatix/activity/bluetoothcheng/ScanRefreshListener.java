/*
 * Handles pull-to-refresh on the device list by rescanning, or by asking for Bluetooth when it is
 * off.
 */
package com.sydatix.activity.bluetoothcheng;

import android.util.Log;

import com.sydatix.view.RefreshableListView;

class ScanRefreshListener implements RefreshableListView.RefreshListener{
	final BluetoothSearchChengActivity activity;
	
	ScanRefreshListener(BluetoothSearchChengActivity activity){
		this.activity = activity;
	}
	/**
	 * 下拉刷新：重新扫描设备
	 * 
	 * @param listView 触发刷新的列表
	 */
	@Override
	public void onRefresh(RefreshableListView listView) {
		activity.showStatus("开始刷新");
		if (!activity.proxy.isBluetoothEnabled()) {
			Log.d("liu", "deviceProxy.isBleEnabled()==false");
			activity.handler.post(new FirstRefreshTask(this));
			activity.bindViews();
		} else {
			// With Bluetooth on, the proxy is stopped and the list emptied before a new 30 s scan
			// starts. The indicator is hidden after one second.
			activity.proxy.stop();
			activity.deviceAdapter.clearDevices();
			activity.deviceAdapter.notifyDataSetChanged();
			activity.handler .postDelayed(new DelayedRefreshTask(this), 1000);
			activity.setScanning(true);
		}
	}
}
