/*
 * Sends and receives blocks over a PacketTransmitter, as the middle stage between DataSender's
 * tasks and the packet link. Outgoing blocks are split into packets by DataBlock.getChildren and
 * handed to the link. BlockSenderCallback reports link results back through handleReceived,
 * retryOrFail and finishWithoutAck. Incoming device-initiated packets are rebuilt into DataBlocks
 * held in pendingUnits until complete, and each is then answered with an ACK packet. Sent blocks
 * stay in sentUnits until a device ACK, a timeout or the retry limit ends them, and each ending
 * calls setSendFinished(true) so the base queue can move on.
 */
package com.cymetro.bluetoothmanager.transfer;

import android.util.Log;

import java.util.Arrays;

public class BlockSender extends TransmitQueue {

    public interface BlockListener extends TransmitQueue.QueueListener {
    }

    private PacketTransmitter link;
    private BlockListener listener = null;
    /**
     * Created once for this sender and installed on the link in onStart, so link events come back
     * to this instance.
     */
    private PacketTransmitter.PacketTransmitterListener callback = new BlockSenderCallback(this);

    public BlockSender(PacketTransmitter link) {
        this.link = link;
    }

    @Override
    protected void sendUnit(Unit block) {
        log("开始发送下一个block");
        // The whole block, head packet plus data packets, goes to the link in one batch;
        // BlockSenderCallback.onSent detects the end packet by packet.
        link.submitAll(block.getChildren());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is installed before the link starts, so the link's first events already
        // reach handleReceived.
        link.setListener(callback);
        link.onStart();
    }

    @Override
    public void reset(int index) {
        super.reset(index);
        // Reset and removal are forwarded so the link drops the packets of blocks this queue has
        // dropped.
        link.reset(index);
    }

    @Override
    public void removeUnit(int dataType, int subType) {
        super.removeUnit(dataType, subType);
        link.removeUnit(dataType, subType);
    }

    /**
     * cmdType 2 or 4 means data the device sends on its own, and cmdType 5 answers one of our
     * blocks; any other cmdType is ignored.
     */
    void handleReceived(Packet2 packet) {
        Log.d("rd65", "包：" + Arrays.toString(packet.getPayload()) + "data_type = " + packet.dataType);
        if (packet.cmdType == 2 || packet.cmdType == 4) {
            log("收到了一个 设备主动packet");
            // 设备主动的packet
            DataBlock block = (DataBlock) pendingUnits.get(packet.getId());
            if (packet.getFlagLow() == 0 && block != null && block.getPacket() != null) {
                // 设备又发送了第0号packet,说明之前的一次收取已经确认，设备开始发送新的文件。清除之前的记录。
                pendingUnits.remove(packet.getId());
                block = null;
            }
            // First packet for this id, or a new head after the reset above: start a block and
            // keep it in pendingUnits until accept reports it complete.
            if (block == null) {
                block = new DataBlock();
                block.state = 2;
                pendingUnits.put(packet.getId(), block);
            }
            // accept returns true once the head says there is no data, or once the payload reaches
            // its declared length.
            boolean complete = block.accept(packet);
            if (complete) {
                // Removed before the CRC check, so a failed block is not resumed: the device must
                // send it again from its head packet.
                pendingUnits.remove(packet.getId());
                boolean rc = block.isComplete();
                if (rc) {
                    log("block crc校验通过");
                } else {
                    log("block crc校验失败");
                    rc = false;
                }
                // Only blocks that pass the length and CRC check reach the listener.
                if (listener != null && rc) {
                    listener.onReceived(this, block);
                }
                // The reply has an 8-byte payload whose first byte is 0 for success and 2 for
                // failure. It goes out as cmdType 5 with the incoming packet's subType and
                // dataType, through submitImmediate rather than the block queue.
                byte[] payload = new byte[8];
                if (rc) {
                    payload[0] = 0x0;
                } else {
                    payload[0] = 0x2;
                }
                Packet2.PacketHeader header = new Packet2.PacketHeader(packet.subType, (short) 0, (short) 0, (short) 0, null, payload);
                Packet2 packet2 = new Packet2(packet.subType, (short) 5, packet.dataType, (short) 0, 0, header);
                log("向设备侧发送ACK包");
                link.submitImmediate(packet2);
            }
        } else if (packet.cmdType == 5) {
            log("收到了设备ack包，data_type=" + packet.dataType);
            // Device ACKs are matched to sent blocks by id; an ACK for no pending block is
            // dropped.
            DataBlock block = (DataBlock) sentUnits.get(packet.getId());
            if (block != null) {
                // Cancelling stops the 5-second ACK wait scheduled in BlockSenderCallback.onSent,
                // so it cannot fire a second retry.
                block.cancel();
                sentUnits.remove(packet.getId());
                boolean ack = isAck(block, packet);
                if (ack) {
                    setSendFinished(true);
                    if (listener != null) {
                        listener.onSent(this, block);
                    }
                } else {
                    retryOrFail(block);
                }
            }
        }
    }

    /**
     * Ends a block whose device sends no ACK as soon as its last packet is written.
     */
    void finishWithoutAck(DataBlock block) {
        sentUnits.remove(block.getId());
        setSendFinished(true);
        if (listener != null) {
            listener.onSent(this, block);
        }
    }

    /**
     * repeatCount is used as the retry limit. With 3, the first two failures resend and the third
     * gives up. Both paths clear the block's remaining packets from the link.
     */
    void retryOrFail(DataBlock block) {
        int ret = block.addRetries(1);
        if (ret >= block.repeatCount) {
            log("block" + block + " 失败次数：" + block.getRetries() + "  次数达到上限");
            sentUnits.remove(block.getId());
            link.removeUnit(block.getDataType(), block.getSubType());
            setSendFinished(true);
            if (listener != null) {
                listener.onError(this, block);
            }
        } else {
            link.removeUnit(block.getDataType(), block.getSubType());
            log("block" + block + " 失败次数：" + block.getRetries());
            log("开始重发这个block");
            setSendFinished(true);
            submitLater(block);
        }
    }

    /**
     * Only lead byte 0 counts as a positive ACK; 1, 2, 3 and any other value count as a refusal,
     * which sends the block to retryOrFail.
     */
    private boolean isAck(DataBlock block, Packet2 packet) {
        boolean ack = false;
        int ack_type = packet.getHeader().getLeadByte();
        if (ack_type == 0x2) {
            ack = false;
        } else if (ack_type == 0x3) {
            ack = false;
        } else if (ack_type == 0x1) {
            ack = false;
        } else if (ack_type == 0x0) {
            ack = true;
        }
        log("检测ACK, ack_type=" + ack_type + ", " + ack);
        return ack;
    }

    /**
     * The listener receives onSent, onError and onReceived for whole blocks; while it is null,
     * outcomes are only logged.
     */
    public void setListener(BlockListener listener) {
        this.listener = listener;
    }
}
