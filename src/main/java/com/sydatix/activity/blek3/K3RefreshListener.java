/*
 * Pull-to-refresh handler for the K3 list. With Bluetooth off it ends the refresh indicator at
 * once and asks to enable Bluetooth. Otherwise it disconnects, clears the list, ends the indicator
 * after one second and restarts the scan.
 */
package com.sydatix.activity.blek3;

import com.sydatix.view.RefreshableListView;

class K3RefreshListener implements RefreshableListView.RefreshListener {
    final BlueToothK3SearchActivity activity;
    K3RefreshListener(BlueToothK3SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(RefreshableListView view) {
        activity.logMessage("开始刷新");
        if (!activity.bluetoothClient.isEnabled()) {
            activity.handler.post(new RefreshStopTask(this));
            activity.requestBluetoothEnable();
        } else {
            activity.bluetoothClient.disconnect();
            activity.adapter.clearDevices();
            activity.adapter.notifyDataSetChanged();
            activity.handler.postDelayed(new RefreshStopDelayedTask(this), 1000);
            activity.setScanning(true);
        }
    }
}
