/*
 * Bridges classic Bluetooth connection events into the owning LeDeviceProxy. Connection results
 * and incoming data are posted as tasks onto the owner's handler. Write results are handled
 * directly on the calling thread.
 */
package com.cymetro.bluetoothmanager.ble;

class ClassicCallbackAdapter implements BluetoothConnection.ConnectionListener {

    final LeDeviceProxy owner;

    ClassicCallbackAdapter(LeDeviceProxy owner) {
        this.owner = owner;
    }

    @Override
    public void onConnectFailed(BluetoothConnection connection) {
        // A failed connect posts the task that sets the owner's state to 2, while a successful one
        // posts the task that sets state 1.
        owner.handler.post(new ConnectedNotifyTask(this));
    }

    @Override
    public void onConnected(BluetoothConnection connection) {
        owner.handler.post(new ConnectingNotifyTask(this));
    }

    @Override
    public void onDataReceived(BluetoothConnection connection, byte[] data) {
        owner.handler.post(new ClassicDataTask(this, data));
    }

    @Override
    public void onWriteFailed(BluetoothConnection connection) {
        // Cancelling the pending write timeout first keeps ScanTimeoutTask from also reporting a
        // timeout for a write that has already finished.
        owner.handler.removeCallbacks(owner.timeoutTask);
        owner.notifyWriteComplete(false);
    }

    @Override
    public void onWriteSucceeded(BluetoothConnection connection) {
        owner.handler.removeCallbacks(owner.timeoutTask);
        owner.notifyWriteComplete(true);
    }
}
