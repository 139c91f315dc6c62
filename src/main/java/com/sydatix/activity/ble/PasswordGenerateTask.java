/*
 * Draws a random code in the range 1000–9999 by redrawing SecureRandom values below 1000. It
 * stores the code in retryCount, where VerifyCodeListener compares it with the typed code, and
 * sends it through the BLE command sender.
 */
package com.sydatix.activity.ble;

import android.util.Log;

import com.cymetro.bluetoothmanager.manager.BleManager;

import java.security.SecureRandom;

class PasswordGenerateTask implements Runnable{
    final VerificationCodeActivity activity;
    PasswordGenerateTask(VerificationCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SecureRandom random = new SecureRandom();
        while ((activity.retryCount = random.nextInt(10000)) < 1000){

        }
        Log.d("rd65", "pwd generated");
        BleManager.getInstance().getCommandSender().sendPassword(activity.retryCount);
    }
}
