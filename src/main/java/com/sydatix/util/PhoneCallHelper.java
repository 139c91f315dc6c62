package com.sydatix.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telecom.TelecomManager;

/**
 * The phone-control commands of the watch: call the number picked on the watch, hang up.
 */
public class PhoneCallHelper {

    /** Calls the number the watch sends with its call command. */
    public static void handleText(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Ends the call in progress; Android offers this from API 28 on. */
    public static void endCall(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            telecom.endCall();
        }
    }
}
