/*
 * Holds one shared Tencent SDK instance for the app, created lazily on the first getTencent call
 * and loaded with the QQ token saved in SettingsStore. refreshToken reloads that saved token when
 * the instance has none, and logout clears both the SDK session and the saved QQ data.
 */
package com.sydatix.thirdparty.qq;

import android.text.TextUtils;

import com.sydatix.App;
import com.sydatix.thirdparty.login.ShareHelper;
import com.sydatix.util.SettingsStore;
import com.tencent.tauth.Tencent;

public class QqAuth {

    /**
     * volatile so the double-checked locking in getTencent publishes a fully initialised instance
     * to other threads.
     */
    private static volatile Tencent tencent;

    public static Tencent getTencent() {
        if (tencent == null) {
            synchronized (QqAuth.class) {
                if (tencent == null) {
                    tencent = Tencent.createInstance("QQ_APP_ID", App.getInstance2());
                    initToken(tencent);
                }
            }
        }
        return tencent;
    }

    // Restores the saved QQ token and openid
    private static void initToken(Tencent tencent) {
        // Index 0 is used as the openid, 1 as the token and 2 as the expiry argument, which is
        // turned into a string by concatenation, so a null there becomes "null".
        Object[] tokenData = SettingsStore.getInstance().getOauthMsg(ShareHelper.SharePlatform.QQ);
        tencent.setAccessToken((String) tokenData[1], "" + tokenData[2]);
        tencent.setOpenId((String) tokenData[0]);
    }

    public static void refreshToken() {
        if (TextUtils.isEmpty(getTencent().getAccessToken())) {
            // getTencent in the condition guarantees the field is set before it is read directly
            // here.
            initToken(tencent);
        }
    }

    public static void logout() {
        getTencent().logout(App.getInstance2());
        SettingsStore.getInstance().saveOauthMsg(ShareHelper.SharePlatform.QQ, "", "", 0l, 0l, "");
    }
}
