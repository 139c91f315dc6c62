package com.sydatix.wechat;

import android.database.Observable;

import com.sydatix.thirdparty.login.ShareHelper;
import com.sydatix.util.SettingsStore;

/**
 * 统管微信回调
 */
public class WechatCallbackHub extends Observable<com.tencent.b.b.h.b_2> implements com.tencent.b.b.h.b_2 {

    private static volatile WechatCallbackHub instance;

    private WechatCallbackHub() {}

    /**
     * Lazy singleton with double-checked locking. The volatile field publishes the instance to all
     * threads.
     */
    public static WechatCallbackHub getInstance() {
        if (instance == null) {
            synchronized (WechatCallbackHub.class) {
                if (instance == null) {
                    instance = new WechatCallbackHub();
                }
            }
        }
        return instance;
    }

    /**
     * The code lives in SettingsStore under the WECHAT platform, so it outlasts this hub.
     */
    public static String getSavedCode() {
        return SettingsStore.getInstance().getCode(ShareHelper.SharePlatform.WECHAT);
    }

    public static void saveCode(String code) {
        SettingsStore.getInstance().saveCode(ShareHelper.SharePlatform.WECHAT, code);
    }

    /**
     * Forwards to every registered observer in registration order. With none registered, the
     * callback is dropped.
     */
    @Override
    public void a(com.tencent.b.b.d.a_2 message) {
        for (com.tencent.b.b.h.b_2 observer: mObservers) {
            observer.a(message);
        }
    }

    @Override
    public void a(com.tencent.b.b.d.b_2 message) {
        for (com.tencent.b.b.h.b_2 observer: mObservers) {
            observer.a(message);
        }
    }
}
