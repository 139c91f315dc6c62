/*
 * Broadcast receiver registered by ReconnectManager.register that turns adapter state changes and
 * an app-foreground broadcast into reconnect actions on the manager it holds.
 */
package com.cymetro.bluetoothmanager.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BluetoothStateReceiver extends BroadcastReceiver {
    final ReconnectManager manager;

    BluetoothStateReceiver(ReconnectManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            switch (state) {
                case BluetoothAdapter.STATE_TURNING_ON:
                    break;
                // Adapter on: the reconnect loop restarts at its shortest interval because
                // startContinuousReconnect resets the attempt count.
                case BluetoothAdapter.STATE_ON:
                    manager.startContinuousReconnect();
                    break;
                // While the adapter turns off, the proxy is put in state 2 and the connecting and
                // scan-timeout counters are zeroed, so the first checks after it returns are not
                // skewed by earlier attempts.
                case BluetoothAdapter.STATE_TURNING_OFF:
                    /**
                     * 蓝牙关闭时，置为断开，下次重连时先扫描。
                     */
                    manager.needScan = true;
                    manager.resetScanState();
                    manager.proxy.setState(2);
                    manager.logReconnect("BleDeviceProxy---蓝牙成功关闭---, needScan = true");
                    manager.connectingCount = 0;
                    manager.scanTimeoutCount = 0;
                    break;
                case BluetoothAdapter.STATE_OFF:
                    break;
            }
        }

        else if (action.equals("ACTION_APP_DID_ENTER_FOREGROUND")) {
            // This custom action restarts the reconnect loop the same way as the adapter turning
            // on.
            manager.startContinuousReconnect();
        }
    }
}
