/*
 * Registers the host app with the recharge server. register stores the callback and fills device
 * details into NfcCardHelper. If authPassed is already set, it reports completion at once;
 * otherwise it builds a version request from the app id, secret, merchant id and versionCode into
 * slots[0] and sends it under "app_register", with a shared AuthHandler. Sorting, MD5 and hex
 * helpers sit alongside.
 */
package com.evvonix.rechargelibrary.flow;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evvonix.rechargelibrary.http.RechargeRequester;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;
import com.evvonix.rechargelibrary.nfc.ProtocolMessages;

import java.security.MessageDigest;
import java.util.Arrays;

public class RegisterUtils {
    private static Handler registerHandler = new AuthHandler();
    static ResultCallback callback;

    public static void register(Context context, String appId, String appSecret, String merchantId, ResultCallback callback) {
        RegisterUtils.callback = callback;

        initDeviceInfo(context);

        // Device info is refreshed even on this path, but no request is sent and onComplete runs
        // synchronously.
        if (NfcCardHelper.authPassed) {
            RegisterUtils.callback.onComplete();
        } else {
            RechargeRequester client = new RechargeRequester();
            // appId, appSecret and merchantId are stored as packageName, appMd5 and appSign, which
            // fill the version request below in that order after "2".
            NfcCardHelper.packageName = appId;
            NfcCardHelper.appMd5 = appSecret;
            NfcCardHelper.appSign = merchantId;
            String random = NfcCardHelper.versionCode;
            NfcCardHelper.slots[0] = ProtocolMessages.buildVersionRequest(new String[]{"2", NfcCardHelper.packageName, NfcCardHelper.appMd5, NfcCardHelper.appSign, random});
            client.sendRequest(context, registerHandler, "app_register");
        }
    }

    private static void initDeviceInfo(Context context) {
        // Without the READ_PHONE_STATE permission this call throws SecurityException on newer
        // Android versions, aborting register before any request.
        NfcCardHelper.deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        //获取型号
        NfcCardHelper.deviceModel = android.os.Build.MODEL;
        NfcCardHelper.manufacturer = android.os.Build.MANUFACTURER;
        //获取版本号
        NfcCardHelper.osVersion = android.os.Build.VERSION.RELEASE;
        // Only an unset business type is defaulted to "2", so a code already stored by a launcher
        // is kept.
        if (TextUtils.isEmpty(NfcCardHelper.businessType)) {
            NfcCardHelper.businessType = "2";
        }
    }

    static char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Sorts characters by their char value, e.g. "cab" gives "abc"; a null string throws.
     */
    public static String sortChars(String str) {
        char[] chars;
        chars = str.toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }

    /**
     * Returns the 16-byte MD5 digest of data.
     */
    public static byte[] md5(byte[] data) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(data);
        return md5.digest();
    }

    /**
     * The & 0x0f mask removes sign extension: byte 0xA0 is -96, and -96 >> 4 is -6, which masks to
     * 10, giving 'A'. So {0x1F, 0xA0} gives "1FA0". Null or empty input gives "".
     */
    public static String toHex(byte[] b) {
        if (b == null || b.length == 0)
            return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS[(b[i] >> 4) & 0x0f]).append(
                    HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }
}
