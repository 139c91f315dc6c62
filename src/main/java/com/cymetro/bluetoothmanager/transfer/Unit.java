/*
 * Base for everything the transmit queue sends. It carries the command and data type fields,
 * payload, priority, retry count and a queue timestamp, and compareTo orders the queue by them.
 * Through schedule a unit arms at most one timeout at a time on a Handler, and cancel disarms it;
 * enqueue and submitAll cancel before queueing. getId joins dataType and subType into the key the
 * queue uses to track and remove units.
 */
package com.cymetro.bluetoothmanager.transfer;

import android.os.Handler;

import com.cymetro.common.util.AlarmTimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发送单元： 代表确认发送的最小单位， 例如packet或者Block
 */
public abstract class Unit implements Comparable {
    private final String className = getClass().getSimpleName();

    public static enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE;
    }

    protected short cmdType;
    protected short dataType;
    protected int index;
    protected int subIndex;
    private Priority priority = Priority.NORMAL;
    protected int retries; //发送过几次
    protected byte[] payload  = AlarmTimeUtil.DEFAULT_BYTES; //发送的数据
    /**
     * -1 means no override, so getLength falls back to getKind.
     */
    private int overrideLength = -1;
    protected short subType = 1;


    protected int repeatCount = 1;
    private Long timestamp;
    protected Map<String, Object> extras = new HashMap<>();
    protected String tag;
    UnitTimeoutListener listener;
    /** 2 for a block the device started. */
    int state;
    /** False when the device sends no ACK for this unit's blocks. */
    private boolean needAck = true;

    public Unit() {
    }

    public Unit(short cmdType, short dataType, byte[] data, short repeatCount) {
        this.cmdType = cmdType;
        this.dataType = dataType;
        this.payload = data;
        // Passing -1 keeps the default repeat count of 1, which is what the three-argument
        // constructor does.
        if (repeatCount != -1) this.repeatCount = repeatCount;
    }

    public Unit(short cmdType, short dataType, byte[] data) {
        this(cmdType, dataType, data, (short) -1);
    }

    public abstract int getKind();

    public boolean isNeedAck() {
        return needAck;
    }

    public void setNeedAck(boolean needAck) {
        this.needAck = needAck;
    }

    public abstract List<Unit> getChildren();

    public int getLength() {
        // Example: a Packet2 with no override returns 2, and after setOverrideLength(5) it returns
        // 5.
        return (overrideLength == -1) ? getKind() : overrideLength;
    }

    public void setOverrideLength(int overrideLength) {
        this.overrideLength = overrideLength;
    }

    /**
     * Each unit has one task object, so removeCallbacks can remove exactly the task this unit
     * posted.
     */
    private Runnable timeoutTask = new UnitTimeoutTask(this);
    private Handler handler = null;

    public abstract byte[] toBytes();

    public String getId() {
        // Example: dataType 5 and subType 1 give "5_1".
        return dataType + "" + "_" + subType;
    }


    public void schedule(int delayMs, UnitTimeoutListener listener, Handler handler) {
        try {
            // cancel clears any earlier timeout and listener first, so a new schedule replaces the
            // old one. Exceptions are printed and not rethrown.
            cancel();
            this.listener = listener;
            this.handler = handler;
            // With a null handler the listener is stored, but no timeout is posted.
            if (this.handler != null) {
                this.handler.removeCallbacks(timeoutTask);
                this.handler.postDelayed(timeoutTask, delayMs);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void cancel() {
        try {
            if (handler != null) {
                handler.removeCallbacks(timeoutTask);
                handler = null;
            }

            // Clearing the listener also silences the task if it still runs, because
            // UnitTimeoutTask checks the listener before calling it.
            listener = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    public byte[] getPayload() {
        return payload;
    }

    public void setPriority(Priority p) {
        priority = p;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public int getRetries() {
        return retries;
    }

    public synchronized int addRetries(int retries) {
        this.retries += retries;
        // Totals below 0 are clamped, so retries 1 plus -3 gives 0. The new count is returned
        // under the unit's lock.
        if (this.retries < 0) this.retries = 0;
        return this.retries;
    }

    public short getCmdType() {
        return cmdType;
    }

    public short getDataType() {
        return dataType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int i) {
        index = i;
    }

    public int getSubIndex() {
        return subIndex;
    }

    public void setSubIndex(int subIndex) {
        this.subIndex = subIndex;
    }

    public short getSubType() {
        return this.subType;
    }

    public void setSubType(short subType) {
        this.subType = subType;
    }


    public Map<String, Object> getExtras() {
        return this.extras;
    }

    public interface UnitTimeoutListener {
        public void onTimeout(Unit unit);
    }

    /**
     * 注意 当THIS比传入的參数大 时， 返回-1， 一样时 返回0， 该值大时，返回1, 即 this 比 other 优先级： 高， 相等， 低  分别对应 -1, 0, 1
     */
    public int compareUnit(Unit other) {
        int result = 0;
        // Both units need a timestamp, which enqueue and submitAll set.
        if (this.priority == other.priority) {
            if (this.timestamp > other.timestamp) {
                result = 1;
            } else if (this.timestamp < other.timestamp) {
                result = -1;
            } else {
                result = 0;
            }
        } else {
            // Ordinals run from LOW 0 to IMMEDIATE 3. For this unit IMMEDIATE against another
            // NORMAL, the result is 1 - 3 = -2, so this unit sorts first.
            result = other.priority.ordinal() - this.priority.ordinal();
        }
        return result;
    }

    @Override
    public int compareTo(Object another) {
        Unit other = (Unit) another;

        return compareUnit(other);
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        return "cmd_type:" + cmdType + "   data_type" + dataType + " payload_len:" + ((payload == null) ? 0 : payload.length);
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String info) {
        this.tag = info;
    }
}
