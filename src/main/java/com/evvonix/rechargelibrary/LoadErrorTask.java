/*
 * Opens cardInfo's channel and, if it opens, sends the owner activity's full commandBytes through
 * its recharge session; otherwise posts code 2 to payHandler, with no close-and-wait first.
 */
package com.evvonix.rechargelibrary;

import android.os.Message;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

class LoadErrorTask implements Runnable {
    final RechargeHandler owner;

    LoadErrorTask(RechargeHandler owner) {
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
            message.what = 2;
            owner.activity.payHandler.sendMessage(message);
        }
    }
}
