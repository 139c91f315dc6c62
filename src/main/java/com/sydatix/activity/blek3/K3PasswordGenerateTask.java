/*
 * Draws a code in the range 1000–9999 by redrawing SecureRandom values below 1000. It stores the
 * code in verifyCode for K3VerifyCodeListener to compare, and sends it with sendPairRequest along
 * with a second argument of 2.
 */
package com.sydatix.activity.blek3;

import android.util.Log;

import com.cymetro.bluetoothmanager.manager.BleManager3;

import java.security.SecureRandom;

class K3PasswordGenerateTask implements Runnable {
    final VerificationCodeK3Activity activity;

    K3PasswordGenerateTask(VerificationCodeK3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SecureRandom random = new SecureRandom();
        while ((activity.verifyCode = random.nextInt(10000)) < 1000) {

        }
        Log.d("rd65", "pwd generated");
        BleManager3.getInstance().getSender().sendPairRequest(activity.verifyCode, 2);
    }
}
