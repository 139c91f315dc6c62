/*
 * Callback for the connection-timeout dialog shown by TimeoutTask. Confirm retries connectByMac
 * with the controller's saved macAddress, reached through TimeoutTask and its ConnectCallback.
 * Cancel only closes the controller's dialogs.
 */
package com.evvonix.rechargelibrary.flow;

import android.content.Context;

import com.evvonix.rechargelibrary.view.ConnectDialogCallback;

/**
 * 连接超时弹窗的回调监听器。
 *
 * <p>用户确认后重新连接，取消后关闭对话框。</p>
 *
 */
class TimeoutListener implements ConnectDialogCallback {

    final TimeoutTask parent;
    private final Context context;

    TimeoutListener(TimeoutTask parent, Context context) {
        this.parent = parent;
        this.context = context;
    }

    @Override
    public void onConfirm(Object... args) {
        parent.parent.flow.connectByMac(context, parent.parent.flow.macAddress);
    }

    @Override
    public void onCancel() {
        parent.parent.flow.dismissDialogs();
    }

}
