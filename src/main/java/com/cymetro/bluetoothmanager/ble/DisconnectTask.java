/*
 * Handler task for a GATT disconnect: logs the event and moves the proxy to state 2, catching any
 * exception from the state change so the handler thread keeps running.
 */
package com.cymetro.bluetoothmanager.ble;

class DisconnectTask implements Runnable {

    final GattCallbackAdapter owner;

    DisconnectTask(GattCallbackAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.proxy.log("---uiDeviceDisconnected---");
        try {
            owner.proxy.setState(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
