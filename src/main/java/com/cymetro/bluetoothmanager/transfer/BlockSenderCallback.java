/*
 * Routes PacketTransmitter events back to its BlockSender: received packets go to handleReceived,
 * failures to the block's retry logic, and successful writes start the ACK wait. Packets with
 * cmdType 5 are this side's own ACK replies, and they only move the link on.
 */
package com.cymetro.bluetoothmanager.transfer;

class BlockSenderCallback implements PacketTransmitter.PacketTransmitterListener {
    final BlockSender owner;

    BlockSenderCallback(BlockSender sender) {
        this.owner = sender;
    }

    @Override
    public void onReceived(TransmitQueue from, Unit packet) {
        Packet2 p = (Packet2) packet;
        owner.handleReceived(p);
    }

    @Override
    public void onError(TransmitQueue from, Unit packet) {

        Packet2 p2 = (Packet2) packet;
        if (p2.getCmdType() == 5) {
            owner.log("向设备发送的ack包发送失败");
            from.checkAndSendNext();
        } else {
            DataBlock block = (DataBlock) owner.sentUnits.get(p2.getId());
            if (block != null) {
                // A failed packet fails its whole block, which is found in sentUnits by the
                // packet's id.
                owner.retryOrFail(block);
            } else {
                from.checkAndSendNext();
            }
        }
    }

    @Override
    public void onSent(TransmitQueue from, Unit packet) {
        if (packet == null) {
            return;
        }
        Packet2 p2 = (Packet2) packet;

        if (p2.getCmdType() == 5) {
            owner.log("向设备发送的ack包发送成功");
            from.checkAndSendNext();
        } else {
            DataBlock block = (DataBlock) owner.sentUnits.get(p2.getId());
            if (block != null) {
                // Only the block's last packet ends the send phase; earlier packets just let the
                // link continue.
                if (block.isAckOf(packet)) {
                    // Units of this type still left on the link are cleared before the wait
                    // begins.
                    from.removeUnit(block.getDataType(), block.getSubType());
                    if (!block.isNeedAck()) {
                        owner.finishWithoutAck(block);
                        return;
                    }
                    owner.log("block:" + block + " 发送完成,开始等待ack");
                    // The ACK phase allows three attempts, each waiting 5 seconds before
                    // BlockTimeoutCallback retries.
                    block.setRepeatCount(3);
                    block.schedule(5 * 1000, new BlockTimeoutCallback(this), TransmitQueue.handler);
                    owner.log("直接等待ACK:" + block);
                } else {
                    from.checkAndSendNext();
                }
            } else {
                from.checkAndSendNext();
            }
        }
    }
}
