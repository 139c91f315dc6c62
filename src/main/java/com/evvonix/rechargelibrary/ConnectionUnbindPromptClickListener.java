/*
 * Click listener that reuses the activity's bluetoothDialog as an unbind prompt. It sets the
 * centered lntsdk_connect_unbind text, swaps in a new ConnectionStatusListener that wraps this
 * listener, and then shows the dialog.
 */
package com.evvonix.rechargelibrary;

import android.view.View;

import com.evvonix.rechargelibrary.nfc.ResourceIds;

/**
 * The unbind button: asks first; ConnectionStatusListener unbinds on confirm.
 */
class ConnectionUnbindPromptClickListener implements View.OnClickListener {
    final ConnectionActivity owner;

    ConnectionUnbindPromptClickListener(ConnectionActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.bluetoothDialog.setCenteredMessage(owner.getString(ResourceIds.getStringId(
                owner.getApplicationContext(), "lntsdk_connect_unbind")));
        owner.bluetoothDialog.setCallback(new ConnectionStatusListener(this));
        owner.bluetoothDialog.showDialog();
    }
}
