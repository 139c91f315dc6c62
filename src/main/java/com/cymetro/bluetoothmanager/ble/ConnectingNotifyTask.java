/*
 * Handler task posted once a classic connection succeeds; running it sets the proxy's state to 1.
 */
package com.cymetro.bluetoothmanager.ble;

class ConnectingNotifyTask implements Runnable {

    final ClassicCallbackAdapter owner;

    ConnectingNotifyTask(ClassicCallbackAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.setState(1);
    }
}
