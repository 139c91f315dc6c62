/*
 * Runs DataSender's deferred enqueue on the handler thread. An enabled task is dropped with a log
 * entry when hasUnitOfType reports its dataType. A disabled task is always queued, with the
 * replace flag passed to the base enqueue.
 */
package com.cymetro.bluetoothmanager.transfer;

import com.cymetro.bluetoothmanager.helper.BtLog;

class QueuedSendTask implements Runnable {
    final DataSender owner;
    final Unit packet;
    final boolean flag;

    QueuedSendTask(DataSender sender, Unit packet, boolean flag) {
        this.owner = sender;
        this.packet = packet;
        this.flag = flag;
    }

    @Override
    public void run() {
        DataTask parent = (DataTask) packet;
        if (parent.isEnabled() && owner.hasUnitOfType(packet.getDataType())) {
            BtLog.wSend("发送队列中已经包含该命令, 不需要添加再发送", packet);
        } else {
            owner.superEnqueue(packet, flag);
        }
    }
}
