/*
 * Sender listener for BleManager2 that moves each outcome onto the main looper. Failures go
 * through DataFailedTask2 to handleError, successes go through DataSentTask2 to handleResult, and
 * received blocks go through BlockReceivedTask to onBlockReceived. onReceived only logs, and
 * BleManager2.log is a no-op.
 */
package com.cymetro.bluetoothmanager.manager;

import com.cymetro.bluetoothmanager.transfer.DataBlock;
import com.cymetro.bluetoothmanager.transfer.DataSender;
import com.cymetro.bluetoothmanager.transfer.DataTask;
import com.cymetro.bluetoothmanager.transfer.TransmitQueue;
import com.cymetro.bluetoothmanager.transfer.Unit;

class DataCallback implements DataSender.DataListener {

    final BleManager2 manager;

    DataCallback(BleManager2 manager) {
        this.manager = manager;
    }
    /*收到一个消息*/

    @Override
    public void onReceived(TransmitQueue queue, Unit msg) {
        DataTask event = (DataTask) msg;
        manager.log("成功收到了一个data: " + event);
    }
    /*有一个消息发送失败*/

    @Override
    public void onError(TransmitQueue queue, Unit msg) {
        DataTask message = (DataTask) msg;
        manager.log("一个data彻底发送失败了:" + message);
        manager.mainHandler.post(new DataFailedTask2(this, message));
        // Posts the failure before advancing the queue, while onSent advances the queue first; in
        // both cases the handlers run later on the main looper.
        queue.checkAndSendNext();
    }
    /*有一个消息发送成功*/

    @Override
    public void onSent(TransmitQueue queue, Unit msg) {
        DataTask message = (DataTask) msg;
        manager.log("一个data发送成功了:" + message);
        queue.checkAndSendNext();
        manager.mainHandler.post(new DataSentTask2(this, message));
    }
    /*收到了一个数据*/

    @Override
    public void onGiveUp(DataSender dataSender, DataTask rawDataTask, DataBlock dataBlock) {
        manager.log("收到了data的一个block");
        manager.mainHandler.post(new BlockReceivedTask(this, dataBlock));
    }
}
