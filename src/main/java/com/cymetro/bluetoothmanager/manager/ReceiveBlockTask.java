/*
 * Runnable that, when run, passes one block to onBlockReceived on the manager held by the given
 * BleDataListener.
 */
package com.cymetro.bluetoothmanager.manager;

import com.cymetro.bluetoothmanager.transfer.DataBlock;

class ReceiveBlockTask implements Runnable {
    final BleDataListener owner;
    final DataBlock block;

    ReceiveBlockTask(BleDataListener owner, DataBlock block) {
        this.owner = owner;
        this.block = block;
    }

    @Override
    public void run() {
        owner.manager.onBlockReceived(block);
    }
}
