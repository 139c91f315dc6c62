/*
 * A Runnable that logs a received block through the ChunkReceiver's owner, then passes the block
 * with that owner to BleManager3.forwardReceived.
 */
package com.cymetro.bluetoothmanager.manager;

import com.cymetro.bluetoothmanager.transfer.DataBlock;

class BlockDispatchTask implements Runnable {
    final ChunkReceiver outer;
    final DataBlock block;

    BlockDispatchTask(ChunkReceiver chunkReceiver, DataBlock block) {
        this.outer = chunkReceiver;
        this.block = block;
    }

    @Override
    public void run() {
        outer.owner.logDebug("成功收到了从设备侧传来的block" + block);
        BleManager3.forwardReceived(outer.owner, block);
    }
}
