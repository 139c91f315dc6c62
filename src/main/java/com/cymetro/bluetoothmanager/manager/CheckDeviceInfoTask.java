/*
 * Runs 15 s after scheduleDeviceCheck unless a device-info block or a connect timeout cancels it
 * first. It turns auto-connect on only when BleSettings holds a non-empty value for the device
 * address, and off otherwise.
 */
package com.cymetro.bluetoothmanager.manager;

import com.cymetro.bluetoothmanager.helper.BleSettings;

class CheckDeviceInfoTask implements Runnable {
    final BleManager2 manager;

    CheckDeviceInfoTask(BleManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.log("等待称的设备信息");
        if (BleSettings.getInstance().getContentType(manager.bleInterface.getAddress()).equals("")) {
            manager.bleInterface.setAutoConnect(false);
        } else {
            manager.bleInterface.setAutoConnect(true);
        }
    }
}
