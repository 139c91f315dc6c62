/*
 * Sender listener for BleManager3 that routes queue outcomes to the owner's default handler and
 * reassembles multi-block transfers. Blocks of data type 17 are joined in assembleBlock on the
 * callback thread, and every other block is posted as a BlockDispatchTask. The buffer and expected
 * size persist between calls, so the blocks of one transfer must arrive in order, starting at
 * position 0. Each finished or broken transfer produces an ACTION_NFC_ACK message and an
 * ACTION_RECV_NCF_ZHT_APK_K3 broadcast, which carries the bytes only on success.
 */
package com.cymetro.bluetoothmanager.manager;

import android.content.Intent;

import com.cymetro.bluetoothmanager.helper.BtLog;
import com.cymetro.bluetoothmanager.transfer.DataBlock;
import com.cymetro.bluetoothmanager.transfer.DataSender;
import com.cymetro.bluetoothmanager.transfer.DataTask;
import com.cymetro.bluetoothmanager.transfer.Packet2;
import com.cymetro.bluetoothmanager.transfer.TransmitQueue;
import com.cymetro.bluetoothmanager.transfer.Unit;
import com.cymetro.common.util.ByteBuilder;
import com.cymetro.common.util.ByteReader;

class ChunkReceiver implements DataSender.DataListener {
    private ByteBuilder assembler;
    /**
     * Expected total size of the transfer in progress, taken from its position-0 block.
     */
    private int currentSession;

    final BleManager3 owner;

    ChunkReceiver(BleManager3 owner) {
        this.owner = owner;
    }

    @Override
    public void onReceived(TransmitQueue queue, Unit msg) {
        DataTask event = (DataTask) msg;
        owner.logDebug("成功收到了一个data: " + event);

    }

    @Override
    public void onError(TransmitQueue queue, Unit msg) {
        DataTask message = (DataTask) msg;
        owner.logDebug("一个data彻底发送失败了:" + message);
        owner.defaultHandler.post(new DeviceStateRunnable(this, message));
        queue.checkAndSendNext();
    }

    @Override
    public void onSent(TransmitQueue queue, Unit msg) {
        DataTask message = (DataTask) msg;
        owner.logDebug("一个data发送成功了:" + message);
        // Unlike onError, this method advances the queue before posting the success.
        queue.checkAndSendNext();
        owner.defaultHandler.post(new DeviceFoundRunnable(this, message));
    }

    @Override
    public void onGiveUp(DataSender dataSender, DataTask rawDataTask, DataBlock dataBlock) {
        owner.logDebug("收到了data的一个block");
        if (dataBlock.getDataType() == 17) {
            assembleBlock(dataBlock);
        } else {
            owner.defaultHandler.post(new BlockDispatchTask(this, dataBlock));
        }
    }

    // 分块接收的数据在这里按 offset 拼接，拼完后整体广播出去
    private void assembleBlock(DataBlock event) {
        byte[] bytes = event.getPayload();
        if (bytes != null) {
            if (assembler == null) {
                assembler = new ByteBuilder(255);
            }
            Packet2.PacketHeader header = event.getPacket().getHeader();
            // The header payload is read as one skipped unsigned byte, then a 2-byte total size,
            // then the 2-byte position of this block within the whole.
            ByteReader br = new ByteReader(header.getPayload());
            br.readUnsigned(1);
            int size = br.readUnsigned(2);
            int currentPosition = br.readUnsigned(2);
            // Number of payload bytes that count; the append below clamps it to the range 0 to the
            // payload length.
            int actualLength = header.getProductValue();
            // Position 0 opens a new transfer: the buffer is cleared and this block's size becomes
            // the expected total, which discards any unfinished transfer.
            if (currentPosition == 0) {
                BtLog.logDefault("Laser", "接收到第一个block");
                assembler.clear();
                currentSession = size;
            }
            // A block is rejected when its size differs from the current transfer's or its
            // position is not where the buffer ends. A rejected block gets an empty ack and a
            // broadcast with no data, and the buffer is kept, so only a new position-0 block
            // recovers.
            if (currentSession != size) {
                BtLog.logDefault("Laser", "新接收的数据和当前正在接收的数据的大小不匹配", size, currentSession);
                owner.sendMessage5("ACTION_NFC_ACK".hashCode(), null);
                Intent intent = new Intent("ACTION_RECV_NCF_ZHT_APK_K3");
                owner.context.sendBroadcast(intent);
            } else {
                if (assembler.size() != currentPosition) {
                    BtLog.logDefault("Laser", "接收数据的offset不对", currentPosition, assembler.size());
                    owner.sendMessage5("ACTION_NFC_ACK".hashCode(), null);
                    Intent intent = new Intent("ACTION_RECV_NCF_ZHT_APK_K3");
                    owner.context.sendBroadcast(intent);
                } else {
                    assembler.append(bytes, 0, Math.max(0, Math.min(actualLength, bytes.length)));
                    int currentLength = assembler.size();
                    // Example: a size of 200 sent as blocks at 0 (120 bytes) and at 120 (80
                    // bytes). After the first block, 120 < 200 and nothing is sent; after the
                    // second, the buffer holds 200 and the bytes are delivered. More bytes than
                    // size are reported as an error.
                    if (currentLength == size) {
                        BtLog.logDefault("Laser", "接收完成");
                        // The buffer is not cleared on completion; the next transfer's position-0
                        // block clears it.
                        byte[] data = assembler.toByteArray();
                        owner.sendMessage6(BleManager3.PacketParser.buildSerializableMessage("ACTION_NFC_ACK", data));
                        Intent intent = new Intent("ACTION_RECV_NCF_ZHT_APK_K3");
                        intent.putExtra("data",assembler.toByteArray());
                        owner.context.sendBroadcast(intent);
                    } else if (currentLength > size) {
                        BtLog.logDefault("Laser", "接收数据的总大小不对", currentLength, size);
                        owner.sendMessage5("ACTION_NFC_ACK".hashCode(), null);
                        Intent intent = new Intent("ACTION_RECV_NCF_ZHT_APK_K3");
                        owner.context.sendBroadcast(intent);
                    }
                }
            }

        }

    }
}
