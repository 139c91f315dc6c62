/*
 * Opens cardInfo's channel without first closing it; on success sends the owner activity's full
 * commandBytes through its recharge session, otherwise posts code 1 to payHandler.
 */
package com.evvonix.rechargelibrary;

import android.os.Message;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

class LoadTask implements Runnable {
    final RechargeHandler owner;

    LoadTask(RechargeHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The cast unboxes openChannel's result, so a null or non-Boolean result throws here.
        boolean cardConnected = (boolean) NfcCardHelper.cardInfo.openChannel();
        if (cardConnected) {
            owner.activity.rechargeSession.sendCommands(owner.activity.nfcHandler,
                    owner.activity.commandBytes.length,
                    owner.activity.commandBytes);
        } else {
            Message message = new Message();
            message.what = 1;
            owner.activity.payHandler.sendMessage(message);
        }
    }
}
