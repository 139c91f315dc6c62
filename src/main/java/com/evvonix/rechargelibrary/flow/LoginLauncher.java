/*
 * Opens LoginActivity after storing the callback in its static accountManager field, passing the
 * quick-login flag and phone number as extras.
 */
package com.evvonix.rechargelibrary.flow;

import android.content.Context;
import android.content.Intent;

import com.evvonix.rechargelibrary.LoginActivity;

public class LoginLauncher {
    public static void startLogin(Context context, boolean isQuick, String phone, LoginCallback callback) {
        LoginActivity.accountManager = callback;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("login_state", isQuick);

        // A null phone is sent as an empty string so the user_name extra is never null.
        if (phone == null) {
            phone = "";
        }
        intent.putExtra("user_name", phone);
        context.startActivity(intent);
    }
}
