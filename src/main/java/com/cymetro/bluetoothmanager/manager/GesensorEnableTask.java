/*
 * A Runnable that, through BleManager3's sender, requests device info and then enables gsensor
 * data, in that order.
 */
package com.cymetro.bluetoothmanager.manager;

class GesensorEnableTask implements Runnable {
    final BleManager3 manager;

    GesensorEnableTask(BleManager3 manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        //获取deviceinfo 和开启gsSensor数据传输
        manager.getSender().requestDeviceInfo();
        manager.getSender().setGsDataEnabled(true);
    }
}
