/*
 * Connection-state listener for BleManager that works like BluetoothStateListener. State changes
 * become hashed action messages, a disconnect resets the sender and cancels three pending tasks,
 * and a connect schedules either setupTask or syncTask.
 */
package com.cymetro.bluetoothmanager.manager;

import android.text.TextUtils;

import com.cymetro.bluetoothmanager.ble.BleConnection;
import com.cymetro.common.event.EventPoster;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.bluetoothmanager.helper.DebugHelper;

/**
 * <p>描述:蓝牙连接状态的监听器</p>
 */
class ConnectStateListener extends BleConnection.BleConnectionListener.DeviceListenerAdapter {
    final BleManager manager;

    ConnectStateListener(BleManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDisconnected(BleConnection connection) {
        manager.sendMessage("ACTION_INTENT_BLUECONNFAILES".hashCode(), null);
        // the pairing screen closes on 130
        EventPoster.postWhat(130, null);
        // Cancelling gsDataTransTask, setupTask and syncTask stops queued work from firing after
        // the link is gone.
        manager.dataSender.reset(-100);
        manager.mainHandler.removeCallbacks(manager.gsDataTransTask);
        manager.mainHandler.removeCallbacks(manager.setupTask);
        manager.mainHandler.removeCallbacks(manager.syncTask);
    }

    @Override
    public void onConnecting(BleConnection connection) {
        manager.sendMessage("ACTION_INTENT_BLUECONNING".hashCode(), null);
    }

    @Override
    public void onConnected(BleConnection connection) {
        manager.sendMessage("ACTION_INTENT_BLUECONNSUCCESS".hashCode(), null);
        DebugHelper.debugLog(connection == manager.deviceProxy, "");
        // Uses a fixed 5000 ms delay rather than the adjustable one. setupTask runs when
        // BleSettings has no stored value for the address and syncTask runs otherwise; removing
        // the task first leaves a single pending one.
        if (TextUtils.isEmpty(BleSettings.getInstance().getContentType(manager.deviceProxy.getAddress()))) {
            manager.mainHandler.removeCallbacks(manager.setupTask);
            manager.mainHandler.postDelayed(manager.setupTask, 5000);
        } else {
            manager.mainHandler.removeCallbacks(manager.syncTask);
            manager.mainHandler.postDelayed(manager.syncTask, 5000);
        }
    }
}
