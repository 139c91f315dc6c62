/*
 * Runnable posted by BleManager2.onBlockReceived that hands one received block to handleBlock
 * through the static bridge.
 */
package com.cymetro.bluetoothmanager.manager;

import com.cymetro.bluetoothmanager.transfer.DataBlock;

class BlockProcessTask implements Runnable {
    final BleManager2 manager;
    final DataBlock block;

    BlockProcessTask(BleManager2 manager, DataBlock block) {
        this.manager = manager;
        this.block = block;
    }

    @Override
    public void run() {
        BleManager2.handleBlockStatic(manager, block);
    }
}
