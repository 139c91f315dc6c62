/*
 * Closes cardInfo's channel, waits 50 ms and reopens it, then sends the owner activity's full
 * commandBytes through its recharge session, or posts code 1 to payHandler when the channel does
 * not open.
 */
package com.evvonix.rechargelibrary;

import android.os.Message;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

class DelayedLoadFailTask implements Runnable {
    final RechargeHandler owner;

    DelayedLoadFailTask(RechargeHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        NfcCardHelper.cardInfo.closeChannel();
        try {
            // An interrupt is only printed; the reopen still runs after the catch.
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
            // Same code 1 as DelayedLoadTask, whose body this matches line for line.
            message.what = 1;
            owner.activity.payHandler.sendMessage(message);
        }
    }
}
