/*
 * Receives DataSender callbacks for the BleManager link and logs each one. It moves the follow-up
 * work onto the manager's main-thread handler: a failed task goes to handleCommandFailure through
 * DataFailedTask, a sent task goes to handleCommandResult through DataSentTask, and a block from
 * onGiveUp goes to ReceiveBlockTask. After a send or a failure it asks the queue for its next
 * unit.
 */
package com.cymetro.bluetoothmanager.manager;

import com.cymetro.bluetoothmanager.transfer.DataBlock;
import com.cymetro.bluetoothmanager.transfer.DataSender;
import com.cymetro.bluetoothmanager.transfer.DataTask;
import com.cymetro.bluetoothmanager.transfer.TransmitQueue;
import com.cymetro.bluetoothmanager.transfer.Unit;

class BleDataListener implements DataSender.DataListener {
    final BleManager manager;

    BleDataListener(BleManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceived(TransmitQueue transmitQueue, Unit data) {
        DataTask dataTask = (DataTask) data;
        manager.log("成功收到了一个data: " + dataTask);
    }

    @Override
    public void onError(TransmitQueue transmitQueue, Unit data) {
        DataTask dataTask = (DataTask) data;
        manager.log("一个data彻底发送失败了:" + dataTask);
        manager.mainHandler.post(new DataFailedTask(this, dataTask));

        // Without this call the queue would not move on after a failed unit.
        transmitQueue.checkAndSendNext();
    }

    @Override
    public void onSent(TransmitQueue transmitQueue, Unit data) {
        DataTask dataTask = (DataTask) data;
        manager.log("一个data发送成功了:" + dataTask);
        transmitQueue.checkAndSendNext();
        manager.mainHandler.post(new DataSentTask(this, dataTask));
    }

    @Override
    public void onGiveUp(DataSender dataSender, DataTask dataTask, DataBlock block) {
        manager.log("收到了data的一个block");
        manager.mainHandler.post(new ReceiveBlockTask(this, block));
    }
}
