/*
 * Connect-dialog callback whose confirm, with any arguments, and cancel both do nothing, so a
 * dialog using it starts no follow-up work.
 */
package com.evvonix.rechargelibrary;

import com.evvonix.rechargelibrary.view.ConnectDialogCallback;

class EmptyCancelCallback implements ConnectDialogCallback {
    final RechargeHandler owner;

    EmptyCancelCallback(RechargeHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm(Object... objects) {
    }

    @Override
    public void onCancel() {
    }
}
