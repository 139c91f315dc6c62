/*
 * Opens the complaint order screen, passing the username as the "username" extra, but only after
 * app authentication has passed; otherwise it returns without any feedback.
 */
package com.evvonix.rechargelibrary.flow;

import android.content.Context;
import android.content.Intent;

import com.evvonix.rechargelibrary.ComplaintOrderActivity;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

public class ComplaintOrderLauncher {

    public static void startComplaintOrder(Context context, String username) {
        if (NfcCardHelper.authPassed) {//app认证通过后才可显示界面
            Intent intent;
            intent = new Intent(context, ComplaintOrderActivity.class);
            intent.putExtra("username", username);
            context.startActivity(intent);
        }
    }

}
