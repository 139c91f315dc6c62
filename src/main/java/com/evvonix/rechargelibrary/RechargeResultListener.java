/*
 * Dialog callback that, on confirm, starts a new RechargeActivity with type add_recharge and the
 * current connectionType, then finishes the current screen. Cancel does nothing.
 */
package com.evvonix.rechargelibrary;

import android.content.Intent;

import com.evvonix.rechargelibrary.view.ConnectDialogCallback;

/**
 * "Add recharge" after a failed load: the recharge screen opens again in order-supplement mode.
 */
class RechargeResultListener implements ConnectDialogCallback {
    final RechargeActivity activity;

    RechargeResultListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(Object... objects) {
        Intent intent = new Intent(activity, RechargeActivity.class);
        intent.putExtra("type", "add_recharge");
        intent.putExtra("connection_type", activity.connectionType);
        activity.startActivity(intent);
        // Finishing here means back does not return to this screen from the new recharge screen.
        activity.finish();
    }

    @Override
    public void onCancel() {
    }
}
