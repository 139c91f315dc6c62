/*
 * Callback given to the card-mismatch message in RechargeCommandHandler; both confirm and cancel
 * do nothing, so closing that message starts no further step.
 */
package com.evvonix.rechargelibrary;

import com.evvonix.rechargelibrary.view.ConnectDialogCallback;

class RechargeMismatchCallback implements ConnectDialogCallback {
    final RechargeCommandHandler handler;

    RechargeMismatchCallback(RechargeCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onConfirm(Object... objects) {
    }

    @Override
    public void onCancel() {
    }
}
