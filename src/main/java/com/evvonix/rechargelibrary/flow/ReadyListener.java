/*
 * Dialog callback for the watch flow. Confirm sets flow.confirmed and launches the watch app
 * through WatchManager. Cancel clears NfcCardHelper.cardBeanCfg, the reader that FlowHandler's
 * 0x12d case reads.
 */
package com.evvonix.rechargelibrary.flow;

import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.WatchManager;
import com.evvonix.rechargelibrary.view.ConnectDialogCallback;

/**
 * 手环对话框的回调。
 *
 * <p>确认后标记已确认并启动手环应用；取消后清除读卡器实例。</p>
 *
 */
class ReadyListener implements ConnectDialogCallback {

    final RechargeController flow;

    ReadyListener(RechargeController flow) {
        this.flow = flow;
    }

    @Override
    public void onConfirm(Object... args) {
        flow.confirmed = true;
        WatchManager.startWatchApp(flow.context);
    }

    @Override
    public void onCancel() {
        NfcCardHelper.cardBeanCfg = null;
    }

}
