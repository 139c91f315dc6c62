/*
 * Opens the complaint selection screen with the username in the "username" extra once app
 * authentication has passed, and otherwise shows a long toast saying the app is unauthenticated or
 * authentication failed.
 */
package com.evvonix.rechargelibrary.flow;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.evvonix.rechargelibrary.ComplaintSelectActivity;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

public class ComplaintSelectLauncher {

    public static void startComplaintSelect(Context context, String username) {
        if (NfcCardHelper.authPassed) {//app认证通过后才可显示界面
            Intent intent;
            intent = new Intent(context, ComplaintSelectActivity.class);
            intent.putExtra("username", username);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "app未认证或认证失败", Toast.LENGTH_LONG).show();
        }
    }
}
