/*
 * Handler task posted when a classic connection attempt fails; running it moves the proxy to state
 * 2.
 */
package com.cymetro.bluetoothmanager.ble;

class ConnectedNotifyTask implements Runnable {

    final ClassicCallbackAdapter owner;

    ConnectedNotifyTask(ClassicCallbackAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.setState(2);
    }
}
