package com.evvonix.rechargelibrary;

import com.evvonix.rechargelibrary.flow.ComplaintOrderLauncher;
import com.evvonix.rechargelibrary.view.ConnectDialogCallback;

/**
 * "Complaint" after a failed load: opens the order complaint screen for this user.
 */
class ComplaintLaunchCallback implements ConnectDialogCallback {
    final RechargeActivity activity;

    ComplaintLaunchCallback(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(Object... objects) {
        ComplaintOrderLauncher.startComplaintOrder(activity, activity.userId);
    }

    @Override
    public void onCancel() {
    }
}
