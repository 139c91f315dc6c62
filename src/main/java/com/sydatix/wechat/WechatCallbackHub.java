/*
 * Gathers WeChat SDK callbacks into one app-wide hub: it acts as an IWXAPIEventHandler and
 * forwards every request and response to the handlers registered on it as observers. Static
 * helpers also store and read the WeChat union id in SettingsStore, independent of the hub
 * instance.
 */
package com.sydatix.wechat;

import android.database.Observable;

import com.sydatix.thirdparty.login.ShareHelper;
import com.sydatix.util.SettingsStore;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 统管微信回调
 */
public class WechatCallbackHub extends Observable<IWXAPIEventHandler> implements IWXAPIEventHandler {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built hub.
     */
    private static volatile WechatCallbackHub instance;

    /**
     * Private, so getInstance is the only way to obtain the hub.
     */
    private WechatCallbackHub() {}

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
     * The code lives in SettingsStore under the WECHAT platform, so it outlasts this hub: the
     * union id that the WeChat sign-in stored, which the WeChat service knows the user by.
     */
    public static String getSavedCode() {
        return SettingsStore.getInstance().getUnionid(ShareHelper.SharePlatform.WECHAT);
    }

    /**
     * Overwrites the union id stored for WECHAT, which getSavedCode then returns.
     */
    public static void saveCode(String code) {
        SettingsStore.getInstance().setUnionid(ShareHelper.SharePlatform.WECHAT, code);
    }

    @Override
    public void onReq(BaseReq message) {
        IWXAPIEventHandler[] observers;
        // The observer list is copied under its lock and then called without it, so an observer
        // can register or unregister during dispatch without disturbing the loop or blocking other
        // threads.
        synchronized (mObservers) {
            observers = mObservers.toArray(new IWXAPIEventHandler[0]);
        }
        for (IWXAPIEventHandler observer: observers) {
            observer.onReq(message);
        }
    }

    @Override
    public void onResp(BaseResp message) {
        IWXAPIEventHandler[] observers;
        // Same snapshot-then-dispatch order as onReq.
        synchronized (mObservers) {
            observers = mObservers.toArray(new IWXAPIEventHandler[0]);
        }
        for (IWXAPIEventHandler observer: observers) {
            observer.onResp(message);
        }
    }
}
