/*
 * When run, passes its DataTask and the receiver's owner to BleManager3.forwardSendSuccess and
 * does nothing else.
 */
package com.cymetro.bluetoothmanager.manager;

import com.cymetro.bluetoothmanager.transfer.DataTask;

class DeviceFoundRunnable implements Runnable {
    final ChunkReceiver receiver;
    final DataTask task;

    DeviceFoundRunnable(ChunkReceiver receiver, DataTask task) {
        this.receiver = receiver;
        this.task = task;
    }

    @Override
    public void run() {
        BleManager3.forwardSendSuccess(receiver.owner, task);
    }
}
