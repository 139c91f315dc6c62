/*
 * Runs on the UI thread when ConnectCallback reports an error. It closes open dialogs, then reuses
 * the shared alert dialog with a reconnect question and a TimeoutListener, whose buttons decide
 * whether to retry.
 */
package com.evvonix.rechargelibrary.flow;

import android.content.Context;

/**
 * 连接失败处理回调类。
 *
 * <p>由 { @link ConnectCallback} 在连接失败时创建，提示是否重新连接。</p>
 *
 */
class TimeoutTask implements Runnable {

    final ConnectCallback parent;
    private final Context context;

    TimeoutTask(ConnectCallback parent, Context context) {
        this.parent = parent;
        this.context = context;
    }

    @Override
    public void run() {
        parent.flow.dismissDialogs();
        parent.flow.alertDialog.setMessage("连接超时是否重新连接?");
        parent.flow.alertDialog.setCallback(new TimeoutListener(this, context));
        parent.flow.alertDialog.show();
    }

}
