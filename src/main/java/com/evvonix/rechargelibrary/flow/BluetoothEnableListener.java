/*
 * Dialog callback that turns Bluetooth on. On confirm it updates the connect dialog tips, shows
 * the connecting state, asks the adapter to enable, then starts a BluetoothWaitTask thread to wait
 * for readiness. Cancel does nothing.
 */
package com.evvonix.rechargelibrary.flow;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.evvonix.rechargelibrary.view.ConnectDialogCallback;

/**
 * 启用蓝牙对话框回调。
 *
 * <p>用户确认后开启蓝牙，并在后台等待蓝牙就绪。</p>
 *
 */
class BluetoothEnableListener implements ConnectDialogCallback {

    final RechargeController flow;
    private final BluetoothAdapter adapter;
    private final Activity activity;

    BluetoothEnableListener(RechargeController flow, BluetoothAdapter adapter, Activity activity) {
        this.flow = flow;
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onConfirm(Object... args) {
        flow.connectDialog.setTips("正在连接手环...");
        flow.showConnecting();
        // enable() returns before the adapter is actually on, so readiness is awaited off the UI
        // thread.
        adapter.enable();
        new Thread(new BluetoothWaitTask(this, activity)).start();
    }

    @Override
    public void onCancel() {
        // ignored
    }

}
