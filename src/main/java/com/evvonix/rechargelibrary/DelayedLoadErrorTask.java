/*
 * Reconnects to the card before loading: closes cardInfo's channel, waits 50 ms, reopens it, then
 * sends the owner activity's commandBytes through its recharge session, or posts code 2 to
 * payHandler if the channel stays closed.
 */
package com.evvonix.rechargelibrary;

import android.os.Message;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

class DelayedLoadErrorTask implements Runnable {
    final RechargeHandler owner;

    DelayedLoadErrorTask(RechargeHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        NfcCardHelper.cardInfo.closeChannel();
        try {
            // An interrupt during the pause is only printed; the reopen still runs.
            Thread.sleep(50);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cast unboxes openChannel's result, so a null or non-Boolean result throws here.
        boolean cardConnected = (boolean) NfcCardHelper.cardInfo.openChannel();
        if (cardConnected) {
            owner.activity.rechargeSession.sendCommands(owner.activity.nfcHandler,
                    owner.activity.commandBytes.length,
                    owner.activity.commandBytes);
        } else {
            Message message = new Message();
            // Code 2 here, where DelayedLoadTask and DelayedLoadFailTask post 1.
            message.what = 2;
            owner.activity.payHandler.sendMessage(message);
        }
    }
}
