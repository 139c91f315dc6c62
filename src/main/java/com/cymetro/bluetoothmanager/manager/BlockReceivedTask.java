/*
 * Runnable that DataCallback posts for each received block; it passes the block to
 * onBlockReceived, which posts it once more as a BlockProcessTask.
 */
package com.cymetro.bluetoothmanager.manager;

import com.cymetro.bluetoothmanager.transfer.DataBlock;

class BlockReceivedTask implements Runnable {
    final DataCallback callback;
    final DataBlock block;

    BlockReceivedTask(DataCallback callback, DataBlock block) {
        this.callback = callback;
        this.block = block;
    }

    @Override
    public void run() {
        BleManager2.onBlockReceivedStatic(callback.manager, block);
    }
}
