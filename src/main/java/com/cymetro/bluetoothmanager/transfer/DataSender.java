/*
 * Top queue of the transfer chain: it accepts DataTasks, splits each into DataBlocks with
 * getChildren and submits them to a BlockSender, which drives the packet link. DataCallback
 * reports block outcomes back, ending a task on its last block or retrying it through retryOrFail.
 * Starting, resetting and enqueuing are posted to the shared handler as StartTask, IndexTask and
 * QueuedSendTask. These call back into the superX methods, so the base-class work runs on the
 * handler thread.
 */
package com.cymetro.bluetoothmanager.transfer;

import com.cymetro.bluetoothmanager.manager.BleManager;
import com.cymetro.bluetoothmanager.manager.BleManager2;
import com.cymetro.bluetoothmanager.helper.BtLog;

import java.util.List;

public class DataSender extends TransmitQueue {
    public interface DataListener extends TransmitQueue.QueueListener {
        void onGiveUp(DataSender sender, DataTask data, DataBlock block);
    }

    BlockSender.BlockListener blockCallback = new DataCallback(this);
    DataListener listener = null;
    BlockSender blockSender;

    public DataSender(BlockSender link) {
        this.blockSender = link;
    }

    @Override
    protected void enqueue(Unit unit, boolean replace) {
        // Queuing is deferred to the handler through QueuedSendTask, which also drops repeated
        // commands.
        if (!BleManager.getInstance().isDeviceConnected() && !BleManager2.getInstance().isConnected()) {
            handler.post(new QueuedSendTask(this, unit, replace));
        }
    }

    @Override
    public void submitAll(List<Unit> units) {
        // Tasks enter one at a time through enqueue; batch submission throws.
        throw new IllegalStateException("为啥要调用这个方法?");
    }

    @Override
    protected void sendUnit(Unit unit) {
        log("开始发送下一个data");
        // All blocks of the task are submitted at once, and DataCallback advances through them.
        blockSender.submitAll(unit.getChildren());
    }

    @Override
    public void onStart() {
        handler.post(new StartTask(this));
    }

    @Override
    public void reset(int order) {
        handler.post(new IndexTask(this, order));
    }

    @Override
    public void removeUnit(int dataType, int subType) {
        super.removeUnit(dataType, subType);
        // Removal also reaches the block queue and, through it, the packet link.
        blockSender.removeUnit(dataType, subType);
    }

    /**
     * Like BlockSender.retryOrFail, but with getLength as the limit: a retry resubmits the whole
     * task, with all its blocks.
     */
    void retryOrFail(DataTask task) {
        int retryTime = task.addRetries(1);
        // Example: with getLength 3, the first and second failures resubmit the task and the third
        // reports onError.
        if (retryTime >= task.getLength()) {
            log("data" + task + " 失败次数：" + task.getRetries() + "  次数达到上限");
            setSendFinished(true);
            sentUnits.remove(task.getId());
            blockSender.removeUnit(task.getDataType(), task.getSubType());
            if (listener != null) {
                listener.onError(this, task);
            }
        } else {
            log("data" + task + " 失败次数：" + task.getRetries());
            log("开始重发这个data");
            BtLog.wSend("重发", task.getRetries() + "/" + task.getLength(), task);
            setSendFinished(true);
            submitLater(task);
        }
    }

    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    // Base-class behaviour, run from the tasks posted to the handler.
    void superOnStart() {
        super.onStart();
    }

    void superReset(int order) {
        super.reset(order);
    }

    void superEnqueue(Unit unit, boolean replace) {
        super.enqueue(unit, replace);
    }


}
