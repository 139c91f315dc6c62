/*
 * Posted on connect when no stored value exists for the address; it submits a connect request and
 * then arms the 15 s device check.
 */
package com.cymetro.bluetoothmanager.manager;

import android.util.Log;

class RequestDeviceInfoTask implements Runnable {
    final BleManager2 manager;

    RequestDeviceInfoTask(BleManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Log.d("liu", "请求设备信息");
        manager.getCommandSender().sendConnectRequest();
        manager.scheduleDeviceCheck();
    }
}
