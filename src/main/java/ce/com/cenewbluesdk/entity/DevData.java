/*
 * Holds one protocol message as the unit DataSender queues, encodes and acknowledges: command,
 * data type, payload, CRC16 and frame counters. currentIndex and totalIndex track which frame of a
 * multi-frame item is being written, and priority orders items in the send queue through
 * compareTo.
 */
package ce.com.cenewbluesdk.entity;

import ce.com.cenewbluesdk.HexUtils;
import ce.com.cenewbluesdk.utils.Crc16Utils;

/**
 * 对应发包的各个数据
 */
public class DevData implements Comparable {

    //命令字
    int cmd;
    //文件头
    int dataType;
    //报上的字节数
    int itemLength;
    //一包
    int itemNumber;
    //包的正文 Data
    byte[] data;
    //包中的功能字
    byte[] otherData;
    //校验
    int dataCrc16;
    //当前的包的索引
    int currentIndex;
    //当前的发送的总包数
    int totalIndex;
    //优先级
    protected int priority;
    //字节数
    int itemSize;

    /**
     * A default priority of 0 places new items behind device replies (1) and the item being sent
     * (10).
     */
    public DevData() {
        this.priority = 0;
    }

    public DevData(int command, int dataType) {
        this.priority = 0;
        this.cmd = command;
        this.dataType = dataType;
    }

    public int getCmd() {
        return this.cmd;
    }

    public void setCmd(int i) {
        this.cmd = i;
    }

    public int getDataType() {
        return this.dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setItemLength(int i) {
        this.itemLength = i;
    }

    public int getItemLength() {
        return this.itemLength;
    }

    public int getItemNumber() {
        return this.itemNumber;
    }

    public void setItemNumber(int itemNumber) {
        this.itemNumber = itemNumber;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getDataCrc16() {
        return this.dataCrc16;
    }

    public void setDataCrc16(int dataCrc16) {
        this.dataCrc16 = dataCrc16;
    }

    /**
     * Recomputes CRC16 over data so that a received item can be checked against the stored
     * dataCrc16.
     */
    public int computeDataCrc16() {
        return Crc16Utils.crc16(this.data);
    }

    public int getItemSize() {
        return this.itemSize;
    }

    public void setItemSize(int i) {
        this.itemSize = i;
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public void setCurrentIndex(int i) {
        this.currentIndex = i;
    }

    public int getTotalIndex() {
        return this.totalIndex;
    }

    public void setTotalIndex(int i) {
        this.totalIndex = i;
    }

    //设置优先级
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * The raw Comparable casts its argument, so comparing with anything but a DevData throws
     * ClassCastException.
     */
    public int compareTo(Object obj) {
        return comparePriority((DevData) obj);
    }

    /**
     * Uses reversed numeric order: a higher priority compares as smaller, so PriorityQueue returns
     * it first; for example, 10 against 1 gives -1. Equal priorities give 0, and PriorityQueue
     * then keeps no arrival order.
     */
    public int comparePriority(DevData devData) {
        if (this.priority > devData.priority) {
            return -1;
        }
        return this.priority < devData.priority ? 1 : 0;
    }

    public String toString() {
        return "CEDevData{cmd=" + this.cmd + ", dataType=" + this.dataType + ", itemL=" + this.itemLength + ", itemNumber=" + this.itemNumber + ", data=" + HexUtils.toHex(this.data) + ", otherData=" + HexUtils.toHex(this.otherData) + ", dataCrc16=" + this.dataCrc16 + ", currentIndex=" + this.currentIndex + ", totalIndex=" + this.totalIndex + ", priority=" + this.priority + "}";
    }
}
