/*
 * Keeps a priority-ordered queue of units and sends them one at a time. A unit is taken only while
 * the sendFinished flag says the previous one is done. Subclasses perform the write in sendUnit,
 * and the flag is set back to true when the write's result arrives. Each unit is stamped with an
 * increasing sequence when queued, so among equal priorities the earliest queued goes first. All
 * queues share one static handler thread for device events, and removeUnit and reset drop queued
 * units and cancel tracked ones.
 */
package com.cymetro.bluetoothmanager.transfer;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.cymetro.bluetoothmanager.helper.BtLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 发送队列
 */
public abstract class TransmitQueue {
    private final String tag = getClass().getSimpleName();
    protected PriorityQueue<Unit> queue = new PriorityQueue<>();
    /**
     * Starts at 0, so the first unit queued gets timestamp 1.
     */
    private AtomicLong sequence = new AtomicLong();
    /**
     * 已经获取， 尚未发送的
     */
    protected Map<String, Unit> pendingUnits = new HashMap<>();
    /**
     * 已经发送(可能尚未确认)的
     */
    protected Map<String, Unit> sentUnits = new HashMap<>();

    protected volatile Unit currentUnit = null;

    protected  volatile boolean sendFinished = true;


    /**
     * The thread is started in the static initializer so that its looper exists before the handler
     * is created.
     */
    public static HandlerThread thread =  new HandlerThread("transThread");
    public static Handler handler = null;
    static {
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public interface QueueListener {
        void onReceived(TransmitQueue transmitQueue, Unit unit);

        void onError(TransmitQueue transmitQueue, Unit unit);

        void onSent(TransmitQueue transmitQueue, Unit unit);
    }

    protected abstract void sendUnit(Unit unit);

    public long nextSequence() {
        return sequence.incrementAndGet();
    }

    public void sendNext() {
        if (queue.size() > 0) {
            // The head is the unit with the highest priority and, among equal priorities, the
            // smallest timestamp, following Unit.compareTo.
            Unit u = queue.poll();
            if (u != null) {
                if (this instanceof PacketTransmitter) {
                    log("取得一个packet，准备发送");
                } else if (this instanceof BlockSender) {
                    log("取得一个block，准备发送");
                } else if (this instanceof DataSender) {
                    log("取得一个data，准备发送");
                }
                this.currentUnit = u;
                // Set to false before writing so checkAndSendNext starts no other unit until the
                // write result sets it back to true.
                setSendFinished(false);
                sendUnit(currentUnit);
                // canSend decides whether the unit is recorded in sentUnits, keyed by getId.
                if (this.canSend(currentUnit)) {
                    sentUnits.put(currentUnit.getId(), currentUnit);
                    if (sentUnits.size() > 1) {
                        BtLog.wSend("已发送的Unit数量大于1, 可能引起ACK判断混乱等问题", sentUnits.size(), sentUnits);
                    }
                }
            }
        } else {
            // With an empty queue the flag is set to true, so the next enqueue sends straight
            // away.
            setSendFinished(true);
            log("发送队列目前为空");
        }
    }

    public void checkAndSendNext() {
        log("checkAndSendNext, +lastSendFinish = " + isSendFinished());
        if (isSendFinished()) {
            sendNext();
        }
    }

    protected boolean canSend(Unit u) {
        return true;
    }

    protected void enqueue(Unit u, boolean resetRetries) {
        // Cancelling first drops any pending timeout from an earlier send, so a requeued unit
        // carries no old timeout.
        u.cancel();
        if(resetRetries) {
            u.retries = 0;
        }
        u.setTimestamp(nextSequence());
        queue.add(u);
        checkAndSendNext();
    }

    public void submit(Unit u) {
        enqueue(u, true);
    }

    public void submitImmediate(Unit u) {
        u.setPriority(Unit.Priority.IMMEDIATE);
        enqueue(u, true);
    }

    /**
     * Keeps the retry count so repeated failures add up toward the limit. IMMEDIATE priority puts
     * the resend ahead of queued NORMAL units.
     */
    public void submitLater(Unit u) {
        u.setPriority(Unit.Priority.IMMEDIATE);
        enqueue(u, false);
    }

    /**
     * Unlike submit, these units keep their current priority. They are stamped in list order, so
     * equal-priority units go out in that order.
     */
    public void submitAll(List<Unit> units) {
        for (Unit unit : units) {
            unit.retries = 0;
            unit.cancel();
            unit.setTimestamp(nextSequence());
        }
        log("putForSend--list --1");
        queue.addAll(units);
        log("putForSend--list --2");
        checkAndSendNext();
    }

    public boolean hasUnitOfType(int dataType) {
        for (Unit unit : queue) {
            if ( unit.getDataType() == dataType) {
                return true;
            }
        }
        return false;
    }

    public void removeUnit(int dataType, int subType) {
        // Uses the same format as Unit.getId, so dataType 5 and subType 1 give "5_1".
        String key = "" + dataType + "_" + subType;
        Unit sent = this.sentUnits.get(key);
        if (sent != null) {
            sent.cancel();
        }
        this.sentUnits.remove(key);
        this.pendingUnits.remove(key);

        // 清空整个发送队列
        List<Unit> removed = new ArrayList<>();
        // The units are collected before removal so that the queue is not changed while its
        // iterator is in use.
        Iterator iterator = this.queue.iterator();
        while (iterator.hasNext()) {
            Unit u = (Unit) iterator.next();
            removed.add(u);
        }
        if (removed.size() > 0) {
            this.queue.removeAll(removed);
        }
    }

    public void onStart() {

    }

    public synchronized void reset(int reason) {
        // Only reasons -100, 1 and 3 clear state; any other reason leaves everything as it is.
        switch (reason) {
            case -100:
            case 1:
            case 3:
                queue.clear();
                pendingUnits.clear();
                Collection<?> supcol = sentUnits.values();
                for (Iterator<?> it = supcol.iterator(); it.hasNext();) {
                    ((Unit) it.next()).cancel();
                }
                sentUnits.clear();
                setSendFinished(true);
                break;
        }
    }



    protected synchronized boolean isSendFinished() {
        return this.sendFinished;
    }

    protected synchronized void setSendFinished(boolean sendFinished) {
        this.sendFinished = sendFinished;
    }

    protected void log(String info) {
        Log.d("rd65", info);
    }


}
