/*
 * Polling task for CallSilenceReceiver that restores the ringer once the phone stops ringing.
 */
package com.sydatix.util;

import android.telephony.TelephonyManager;

class CallSilenceTimer implements Runnable {


    final CallSilenceReceiver owner;

    CallSilenceTimer(CallSilenceReceiver owner) {
        this.owner = owner;
    }


    /**
     * 每5秒检查一次，不再响铃时恢复铃声模式
     */
    @Override
    public void run() {
        // Reposting before the check lets restoreRinger's removeCallbacks cancel this new post,
        // which ends the loop.
        owner.handler.postDelayed(this, 5000);

        if (owner.telephonyManager.getCallState() != TelephonyManager.CALL_STATE_RINGING) {
            owner.restoreRinger();
        }
    }
}
