/*
 * Sends a BindInfo built from two empty strings through the BleManager command sender via
 * sendSmsNotify.
 */
package com.cymetro.bluetoothmanager;

import com.cymetro.bluetoothmanager.entity.BindInfo;
import com.cymetro.bluetoothmanager.manager.BleManager;

class StartupTask implements Runnable {
    final BluetoothManager2 owner;

    @Override
    public void run() {
        BindInfo bindInfo = new BindInfo("", "");
        BleManager.getInstance().getCommandSender().sendSmsNotify(bindInfo);
    }

    StartupTask(BluetoothManager2 owner) {
        this.owner = owner;
    }
}
