/*
 * Dialog callback whose confirm only posts a fresh message with what set to 0x4 to flow.handler,
 * so the actual work runs later on that handler. Cancel does nothing.
 */
package com.evvonix.rechargelibrary.flow;

import android.os.Message;

import com.evvonix.rechargelibrary.view.ConnectDialogCallback;

/**
 * 对话框的"确定"按钮回调。
 *
 * <p>用户点击"确定"后向 { @link RechargeController#handler} 发送消息 4。</p>
 *
 */
class StartListener implements ConnectDialogCallback {

    final RechargeController flow;

    StartListener(RechargeController flow) {
        this.flow = flow;
    }

    @Override
    public void onConfirm(Object... args) {
        Message msg = new Message();
        msg.what = 0x4;
        flow.handler.sendMessage(msg);
    }

    @Override
    public void onCancel() {
    }

}
