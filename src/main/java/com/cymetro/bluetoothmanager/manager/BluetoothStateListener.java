/*
 * Connection-state listener that BleManager2.init registers on its proxy. Each state change is
 * reported to the work handler as a hashed action string. A connect schedules a delayed
 * device-info request, and a disconnect clears the pending transfer work.
 */
package com.cymetro.bluetoothmanager.manager;

import android.text.TextUtils;
import android.util.Log;

import com.cymetro.bluetoothmanager.ble.BleConnection;
import com.cymetro.common.event.EventPoster;
import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.bluetoothmanager.helper.DebugHelper;

class BluetoothStateListener extends BleConnection.BleConnectionListener.DeviceListenerAdapter {
    final BleManager2 manager;

    BluetoothStateListener(BleManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void onDisconnected(BleConnection connection) {
        manager.sendMessage4("ACTION_INTENT_BLUECONNFAILES".hashCode(), null);
        // the scale's code screen closes on 140
        EventPoster.postWhat(140, null);
        Log.d("liu", "蓝牙称断开回调");
        // Resets the sender with code -100 and removes any device-info request still waiting, so
        // nothing is submitted after the link is gone.
        manager.dataSender.reset(-100);
        manager.mainHandler.removeCallbacks(manager.requestDeviceInfoTask);
        manager.mainHandler.removeCallbacks(manager.refreshDeviceInfoTask);
    }

    @Override
    public void onConnecting(BleConnection connection) {
        manager.sendMessage4("ACTION_INTENT_BLUECONNING".hashCode(), null);
    }

    @Override
    public void onConnected(BleConnection connection) {
        manager.sendMessage4("ACTION_INTENT_BLUECONNSUCCESS".hashCode(), null);
        DebugHelper.debugLog(connection == manager.bleInterface, "");
        Log.d("liu", "蓝牙称连上回调");
        // Waits the adjustable send delay, 5000 ms at first and up to 8000 after timeouts.
        // RequestDeviceInfoTask is chosen when no stored value exists for the address, and
        // RefreshDeviceInfoTask otherwise; removing the task first keeps one pending task across
        // repeated connects.
        if (TextUtils.isEmpty(BleSettings.getInstance().getContentType(manager.bleInterface.getAddress()))) {
            manager.mainHandler.removeCallbacks(manager.requestDeviceInfoTask);
            manager.mainHandler.postDelayed(manager.requestDeviceInfoTask, BleManager2.getSendBleDataDelay());

        } else {
            manager.mainHandler.removeCallbacks(manager.refreshDeviceInfoTask);
            manager.mainHandler.postDelayed(manager.refreshDeviceInfoTask, BleManager2.getSendBleDataDelay());
        }
    }

}
