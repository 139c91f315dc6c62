/*
 * A unit of application data that DataSender sends as a series of DataBlocks. getChildren cuts the
 * payload into 240-byte blocks, and each block inherits the task's tag, extras, subType and ACK
 * setting. When parameters are set, each block also gets its own argument bytes and item size.
 * isLast tells DataCallback which block ends the task, and the enabled flag decides whether
 * QueuedSendTask may drop the task as a repeat.
 */
package com.cymetro.bluetoothmanager.transfer;

import com.cymetro.bluetoothmanager.entity.Send_BaseStruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataTask extends Unit {
    /**
     * Optional; when set, it supplies each block's argument area and item size from the block's
     * index, offset and length and the total length.
     */
    private Send_BaseStruct parameters;
    private boolean enabled = true;

    public DataTask() {
    }

    public DataTask(short cmdType, short dataType, byte[] payload) {
        super(cmdType, dataType, payload);
    }

    public Send_BaseStruct getParameters() {
        return parameters;
    }

    public void setParameters(Send_BaseStruct parameters) {
        this.parameters = parameters;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int getKind() {
        return 1;
    }

    public static DataTask of(short cmdType, short dataType, byte[] payload){
        return new DataTask(cmdType,dataType,payload);
    }

    @Override
    public List<Unit> getChildren() {
        List<Unit> rv = new ArrayList<>();
        //数据总长度
        int payloadLen = this.payload == null ? 0 : this.payload.length;
        //数据分几帧发送
        int subIndex = DataBlock.blockCount(payloadLen, 240);
        // Example: 500 bytes give three blocks of 240, 240 and 20 bytes, with indexes 0 to 2 and
        // subIndex 3.
        if (subIndex > 0) {
            int n = payloadLen;
            int p = 0;
            int idx = 0;
            while (n > 0) {
                int length = Math.min(240, n);
                byte[] subPayload = new byte[length];
                System.arraycopy(payload, p, subPayload, 0, length);
                Unit dataBlock = new DataBlock(cmdType, dataType, subPayload);
                dataBlock.setIndex(idx);
                dataBlock.setSubIndex(subIndex);
                dataBlock.setTag(tag);
                // Each block starts with a copy of the task's extras, which DataBlock.getChildren
                // reads to build its argument area.
                dataBlock.getExtras().putAll(extras);
                dataBlock.setSubType(getSubType());
                dataBlock.setNeedAck(isNeedAck());
                rv.add(dataBlock);
                if (getParameters() != null) {
                    // These keys replace the argument area and item size in DataBlock.getChildren.
                    dataBlock.getExtras().put("__argv", getParameters().encodeParams(idx, p, length, payloadLen));
                    dataBlock.getExtras().put("__data_item_size", getParameters().resolveResult(idx, p, length, payloadLen));
                }

                p += length;
                n -= length;
                idx++;
            }
        } else {
            // An empty payload still yields one block, with null payload and subIndex 1, so isLast
            // holds for its index 0 and the task ends after it.
            Unit dataBlock = new DataBlock(cmdType, dataType, null);
            dataBlock.setIndex(0);
            dataBlock.setSubIndex(subIndex + 1);
            dataBlock.setTag(tag);
            dataBlock.getExtras().putAll(extras);
            dataBlock.setSubType(getSubType());
            dataBlock.setNeedAck(isNeedAck());
            rv.add(dataBlock);
            if (getParameters() != null) {
                dataBlock.getExtras().put("__argv", getParameters().encodeParams(0, 0, 0, 0));
                dataBlock.getExtras().put("__data_item_size", getParameters().resolveResult(0, 0, 0, 0));
            }
        }

        return rv;
    }

    @Override
    public byte[] toBytes() {
        return null;
    }

    public boolean isLast(Unit unit) {
        DataBlock block = (DataBlock) unit;
        // The last block is the one with index subIndex - 1: index 2 for three blocks.
        return block.getIndex() >= block.getSubIndex() - 1;
    }

    @Override
    public String toString() {
        String rv = super.toString() + "  payload:" + (this.payload == null ? "null" : Arrays
                .toString(this.payload));
        return rv;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof DataTask) {
            DataTask other = (DataTask) obj;
            // Tasks compare by dataType and cmdType only, ignoring payload, so two tasks with
            // different data count as equal.
            if (dataType != other.dataType || cmdType != other.cmdType) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

}
