/*
 * Dialog callback in which both confirm and cancel do nothing; the stored controller reference is
 * never read.
 */
package com.evvonix.rechargelibrary.flow;

import com.evvonix.rechargelibrary.view.ConnectDialogCallback;

/**
 * 不执行任何操作的对话框回调。
 *
 */
class EmptyListener implements ConnectDialogCallback {

    final RechargeController flow;

    EmptyListener(RechargeController flow) {
        this.flow = flow;
    }

    @Override
    public void onConfirm(Object... args) {

    }

    @Override
    public void onCancel() {

    }

}
