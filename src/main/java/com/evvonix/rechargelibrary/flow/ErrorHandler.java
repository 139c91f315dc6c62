/*
 * Handler that ignores message contents: any message it receives closes the controller's dialogs
 * and shows a power-on failure notice.
 */
package com.evvonix.rechargelibrary.flow;

import android.os.Handler;
import android.os.Message;

/**
 * 上电失败消息处理器。
 *
 * <p>收到任意消息时关闭 { @link RechargeController} 的对话框并提示上电失败。</p>
 *
 */
class ErrorHandler extends Handler {

    final RechargeController flow;

    ErrorHandler(RechargeController flow) {
        this.flow = flow;
    }

    @Override
    public void handleMessage(final Message msg) {
        flow.dismissDialogs();
        flow.showMessage("上电失败");
    }
}
