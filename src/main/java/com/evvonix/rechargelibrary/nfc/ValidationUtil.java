/*
 * Input and environment checks: empty-string tests, whole-string regex matches against patterns
 * stored as string resources for user name, password and phone, and an active-network test.
 */
package com.evvonix.rechargelibrary.nfc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

public class ValidationUtil {

    public static boolean isEmpty(String value) {
        if (value == null || "".equals(value)) {
            return true;
        }
        return false;
    }

    public static boolean isEqual(String value1, String value2) {
        // Throws NullPointerException when value1 is null; value2 may be null.
        return value1.equals(value2);
    }

    /**
     * 用户名验证
     */
    public static boolean isValidUserName(Context context, String userName) {
        // The pattern is read from resources by name on every call and compiled anew.
        return matchesRegex(userName, context.getResources().getString(ResourceIds.getStringId(context, "lntsdk_check_user_name")));
    }

    /**
     * 密码验证
     */
    public static boolean isValidPassword(Context context, String password) {
        return matchesRegex(password, context.getResources().getString(ResourceIds.getStringId(context, "lntsdk_check_password")));
    }

    /**
     * 电话验证
     */
    public static boolean isValidPhone(Context context, String phone) {
        return matchesRegex(phone, context.getResources().getString(ResourceIds.getStringId(context, "lntsdk_check_phone_number")));
    }

    private static boolean matchesRegex(String value, String regx) {
        NfcCardHelper.logDebug("Verification", "regx = " + regx);
        // matches requires the whole value to fit the pattern, not just a substring; a null value
        // throws.
        return Pattern.compile(regx).matcher(value).matches();
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    // True only with an active network that reports connected and is in state
                    // CONNECTED; any exception yields false.
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

}
