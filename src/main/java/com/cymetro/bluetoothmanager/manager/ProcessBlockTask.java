/*
 * Runnable that hands one received block to the given BleManager's dispatchBlock when its handler
 * runs it.
 */
package com.cymetro.bluetoothmanager.manager;

import com.cymetro.bluetoothmanager.transfer.DataBlock;

class ProcessBlockTask implements Runnable {
    final BleManager owner;
    final DataBlock block;

    ProcessBlockTask(BleManager owner, DataBlock block) {
        this.owner = owner;
        this.block = block;
    }

    @Override
    public void run() {
        owner.dispatchBlock(block);
    }
}
