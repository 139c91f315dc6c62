/*
 * Background task that sends the controller's whole apduCommands array through linkLoveHelper,
 * with businessHandler receiving the results. It sends only when NfcCardHelper.cardInfo reports
 * Bluetooth on; otherwise it does nothing.
 */
package com.evvonix.rechargelibrary.flow;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

/**
 * 校验任务。
 *
 * <p>由 { @link FlowHandler} 创建：蓝牙可用时通过 { @link RechargeController#linkLoveHelper} 发送 APDU 指令序列。</p>
 */
class CheckTask implements Runnable {

    final FlowHandler flowHandler;

    CheckTask(FlowHandler flowHandler) {
        this.flowHandler = flowHandler;
    }


    @Override
    public void run() {
        if ((Boolean) NfcCardHelper.cardInfo.isBluetoothOn()) {
            flowHandler.flow.linkLoveHelper.sendCommands(flowHandler.flow.businessHandler, flowHandler.flow.apduCommands.length, flowHandler.flow.apduCommands);
        }
    }
}
