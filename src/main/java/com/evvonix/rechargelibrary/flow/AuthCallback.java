/*
 * Receives the band connection result. On success it starts an AuthCheckRunnable on a new thread
 * and hands it this callback. On failure it closes the controller's dialogs and shows a
 * connection-failed notice.
 */
package com.evvonix.rechargelibrary.flow;

import com.evvonix.callback.ResultCallback;

/**
 * 手环连接结果回调监听器。
 *
 * <p>连接成功时启动后续任务，失败时关闭对话框并提示。</p>
 *
 */
class AuthCallback implements ResultCallback {

    final RechargeController flow;

    AuthCallback(RechargeController flow) {
        this.flow = flow;
    }

    @Override
    public void onResult(boolean success, String result) {
        if (success) {
            new Thread(new AuthCheckRunnable(this)).start();
        } else {
            flow.dismissDialogs();
            flow.showMessage("手环连接失败");
        }

    }

}
