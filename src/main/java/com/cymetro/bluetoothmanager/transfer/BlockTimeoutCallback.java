/*
 * Handles a block whose device ACK did not arrive within the wait scheduled by
 * BlockSenderCallback.onSent: it cancels the wait and hands the block to BlockSender.retryOrFail.
 */
package com.cymetro.bluetoothmanager.transfer;

class BlockTimeoutCallback implements Unit.UnitTimeoutListener {
    final BlockSenderCallback owner;

    BlockTimeoutCallback(BlockSenderCallback callback) {
        this.owner = callback;
    }

    @Override
    public void onTimeout(Unit unit) {
        DataBlock block = (DataBlock) unit;
        owner.owner.log("timeoutBlock " + block + " 等待ack超时了");
        block.cancel();
        owner.owner.retryOrFail(block);
    }
}
