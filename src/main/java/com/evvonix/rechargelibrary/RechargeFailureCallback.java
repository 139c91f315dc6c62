/*
 * Dialog callback that dismisses the recharge activity's loading view when the user confirms,
 * ignoring any arguments; cancel does nothing.
 */
package com.evvonix.rechargelibrary;

import com.evvonix.rechargelibrary.view.ConnectDialogCallback;

class RechargeFailureCallback implements ConnectDialogCallback {
    final RechargeActivity activity;

    RechargeFailureCallback(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(Object... objects) {
        activity.dismissLoading();
    }

    @Override
    public void onCancel() {
    }
}
