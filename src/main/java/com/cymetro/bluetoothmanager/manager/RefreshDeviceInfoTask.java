/*
 * Posted on connect when a stored value exists for the address; it submits a connect request and
 * then arms the 15 s device check.
 */
package com.cymetro.bluetoothmanager.manager;

class RefreshDeviceInfoTask implements Runnable {
    final BleManager2 manager;

    RefreshDeviceInfoTask(BleManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.getCommandSender().sendConnectRequest();
        manager.scheduleDeviceCheck();
    }
}
