/*
 * When run, passes its DataTask and the receiver's owner to BleManager3.forwardSendFailure, the
 * counterpart of DeviceFoundRunnable.
 */
package com.cymetro.bluetoothmanager.manager;

import com.cymetro.bluetoothmanager.transfer.DataTask;

class DeviceStateRunnable implements Runnable {
    final ChunkReceiver receiver;
    final DataTask task;

    DeviceStateRunnable(ChunkReceiver receiver, DataTask task) {
        this.receiver = receiver;
        this.task = task;
    }

    @Override
    public void run() {
        BleManager3.forwardSendFailure(receiver.owner, task);
    }
}
