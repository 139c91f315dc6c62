/*
 * Turns BleManager3 link events into handler messages and schedules or cancels its follow-up
 * tasks. On disconnect it resets the transport with code -100 and removes all three pending tasks,
 * so nothing queued for the old link runs. On connect it waits 1500 ms, then runs deferredTask
 * when BleSettings has no entry for the device address, or followUpTask when it has one.
 */
package com.cymetro.bluetoothmanager.manager;

import android.text.TextUtils;

import com.cymetro.bluetoothmanager.ble.BleConnection;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.bluetoothmanager.helper.DebugHelper;

class ConnectionStateListener extends BleConnection.BleConnectionListener.DeviceListenerAdapter {
    final BleManager3 manager;

    ConnectionStateListener(BleManager3 manager) {
        this.manager = manager;
    }

    @Override
    public void onDisconnected(BleConnection c) {
        manager.sendMessage5("ACTION_INTENT_BLUECONNFAILES".hashCode(), null);
        manager.transport.reset(-100);
        manager.defaultHandler.removeCallbacks(manager.gsDataTask);
        manager.defaultHandler.removeCallbacks(manager.deferredTask);
        manager.defaultHandler.removeCallbacks(manager.followUpTask);
    }

    @Override
    public void onConnecting(BleConnection c) {
        manager.sendMessage5("ACTION_INTENT_BLUECONNING".hashCode(), null);
    }

    @Override
    public void onConnected(BleConnection c) {
        manager.sendMessage5("ACTION_INTENT_BLUECONNSUCCESS".hashCode(), null);
        DebugHelper.debugLog(c == manager.deviceProxy, "");
        if (TextUtils.isEmpty(BleSettings.getInstance().getContentType(manager.deviceProxy.getAddress()))) {
            // Removing before posting keeps repeated connect events from stacking two runs of the
            // same task.
            manager.defaultHandler.removeCallbacks(manager.deferredTask);
            manager.defaultHandler.postDelayed(manager.deferredTask, 1500);
        } else {
            manager.defaultHandler.removeCallbacks(manager.followUpTask);
            manager.defaultHandler.postDelayed(manager.followUpTask, 1500);
        }
    }
}
